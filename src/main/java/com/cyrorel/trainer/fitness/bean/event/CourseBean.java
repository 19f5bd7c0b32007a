/*
 * EventBus event carrying course filter choices, type, level, date and time, fixed at
 * construction; only time has a getter.
 */
package com.cyrorel.trainer.fitness.bean.event;

/**
 * 描述：课程筛选的EventBus事件
 */

public class CourseBean {

    private String type;

    private String level;

    private String date;

    private String time;

    public CourseBean(String type, String level, String date, String time) {
        this.type = type;
        this.level = level;
        this.date = date;
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
