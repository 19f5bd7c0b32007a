/*
 * Filter body for listing courses: a top-level and a child course type id, plus optional gender
 * and level filters that only the setters fill.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：课程模块根据分类来的课程body
 */


public class Course {

    private String topCourseTypeId;
    private String courseTypeId;
    //课程筛选用
    private String gender;
    private String level;

    /**
     * Sets only the two type ids; gender and level stay null until their setters are called.
     */
    public Course(String topCourseTypeId, String courseTypeId) {
        this.topCourseTypeId = topCourseTypeId;
        this.courseTypeId = courseTypeId;
    }

    /**
     * Empty form for callers that fill every field, including the filters, through setters.
     */
    public Course() {
    }

    public String getTopCourseTypeId() {
        return topCourseTypeId;
    }

    public void setTopCourseTypeId(String topCourseTypeId) {
        this.topCourseTypeId = topCourseTypeId;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
