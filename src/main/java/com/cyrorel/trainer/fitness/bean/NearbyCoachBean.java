/*
 * Coach entry from the nearby search: user id, name, type, level, photo, gender, coordinates, and
 * a list of that coach's courses with title and price.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：附近的教练
 */

public class NearbyCoachBean {

    //教练的用户id
    private long uid;

    private String username;

    //教练类型
    private String coachType;

    //教练等级
    private String level;

    //教练照片
    private String coachPhoto;

    //纬度
    private Double latitude;

    //经度
    private Double longitude;

    //性别，1为男
    private int gender;

    //教练的课程
    private List<CourseModeBean> courseMode;

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getCoachType() {
        return coachType;
    }

    public String getLevel() {
        return level;
    }

    public String getCoachPhoto() {
        return coachPhoto;
    }

    /**
     * Latitude and longitude are boxed Double, so a coach with no position yields null, and
     * unboxing into a double would throw a NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * The field comment defines only 1 as male; other values are not defined here.
     */
    public int getGender() {
        return gender;
    }

    public List<CourseModeBean> getCourseMode() {
        return courseMode;
    }

    public static class CourseModeBean {

        //课程名
        private String title;

        //价格
        private int price;

        public String getTitle() {
            return title;
        }

        public int getPrice() {
            return price;
        }
    }
}
