/*
 * Course record shared by list and detail screens: price, level, description, scope, sales count
 * and whole-hour time slot, plus the coach and the comment list. The class and each nested type
 * implement Serializable, so a whole course with its coach and comments can be written with Java
 * serialization, for example as an Intent extra.
 */
package com.cyrorel.trainer.fitness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：课程对象（列表和详情共用）
 */

public class FitnessCourseBean implements Serializable {

    //课程id
    private Long id;

    //课程名
    private String title;

    //价格
    private int price;

    //课程图片
    private String coursePicUrl;

    //课程难度
    private String courseLevel;

    //课程介绍
    private String content;

    //适用范围
    private String scope;

    //购买人数
    private int saleCount;

    //上课开始时间（整点）
    private int startTime;

    //上课结束时间（整点）
    private int endTime;

    //教练
    private UserModelBean userModel;

    //课程评论
    private List<CourseCommentListBean> courseCommentList;

    /**
     * Boxed Long, so an id absent from the data stays null rather than 0, and unboxing it into a
     * long would then throw a NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getCoursePicUrl() {
        return coursePicUrl;
    }

    public String getCourseLevel() {
        return courseLevel;
    }

    public String getContent() {
        return content;
    }

    public String getScope() {
        return scope;
    }

    public int getSaleCount() {
        return saleCount;
    }

    /**
     * Whole hours: startTime 8 and endTime 10 describe an 8:00 to 10:00 class.
     */
    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public UserModelBean getUserModel() {
        return userModel;
    }

    public List<CourseCommentListBean> getCourseCommentList() {
        return courseCommentList;
    }

    /**
     * 教练信息
     */
    public static class UserModelBean implements Serializable {

        /**
         * Also a boxed Long, with the same null case as the course id.
         */
        private Long id;

        private String username;

        //教练等级
        private String level;

        //头像
        private String portrait;

        public Long getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getLevel() {
            return level;
        }

        public String getPortrait() {
            return portrait;
        }
    }

    /**
     * 课程评论
     */
    public static class CourseCommentListBean implements Serializable {

        //评论时间（毫秒）
        private long time;

        //评论人
        private UserBean user;

        //评论内容
        private String content;

        //教练的回复，没有回复为空串
        private String toComment;

        public long getTime() {
            return time;
        }

        public UserBean getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getToComment() {
            return toComment;
        }

        /**
         * The commenter carries only a name and avatar, a smaller type than the coach's
         * UserModelBean.
         */
        public static class UserBean implements Serializable {

            private String username;

            private String portrait;

            public String getUsername() {
                return username;
            }

            public String getPortrait() {
                return portrait;
            }
        }
    }
}
