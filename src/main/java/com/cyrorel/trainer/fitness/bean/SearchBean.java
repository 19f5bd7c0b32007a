/*
 * Search response that groups hits by kind: users, courses, foods, videos, life posts and tips,
 * each in its own list inside data. The lists are independent, so any of them can be null or empty
 * while others hold results.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：搜索结果
 */

public class SearchBean {

    private String status;

    private DataBean data;

    /**
     * Only data has a getter; the status field is not read through this class.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //用户
        private List<EsUserListBean> esUserListBean;

        //课程
        private List<EsCourseListBean> esCourseList;

        //美食
        private List<EsFoodListBean> esFoodList;

        //视频
        private List<EsVideoListBean> esVideoList;

        //生活动态
        private List<EsLifeListBean> esLifeList;

        //小常识
        private List<EsCsListBean> esCsList;

        /**
         * The user list's field and getter carry a Bean suffix, unlike the other five lists.
         */
        public List<EsUserListBean> getEsUserListBean() {
            return esUserListBean;
        }

        public List<EsCourseListBean> getEsCourseList() {
            return esCourseList;
        }

        public List<EsFoodListBean> getEsFoodList() {
            return esFoodList;
        }

        public List<EsVideoListBean> getEsVideoList() {
            return esVideoList;
        }

        public List<EsLifeListBean> getEsLifeList() {
            return esLifeList;
        }

        public List<EsCsListBean> getEsCsList() {
            return esCsList;
        }

        /**
         * User hit: avatar, name, coach flag and id; isCoach is an int flag, as in MyMsgBean where
         * 1 means coach.
         */
        public static class EsUserListBean {

            //头像
            private String pic;

            private String username;

            //是否私教
            private int isCoach;

            private int id;

            public String getPic() {
                return pic;
            }

            public String getUsername() {
                return username;
            }

            public int getIsCoach() {
                return isCoach;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Course hit: picture, coach name, title, description and an int id, while
         * FitnessCourseBean holds a Long id for a course.
         */
        public static class EsCourseListBean {

            //课程图片
            private String coursePic;

            //教练名
            private String username;

            private String title;

            private String content;

            private int id;

            public String getCoursePic() {
                return coursePic;
            }

            public String getUsername() {
                return username;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Food hit: the same kinds of fields as FoodBean, with pic for the image and an int id
         * where FoodBean uses long.
         */
        public static class EsFoodListBean {

            private String pic;

            private String foodName;

            private String effect;

            private String cook;

            private int id;

            public String getPic() {
                return pic;
            }

            public String getFoodName() {
                return foodName;
            }

            public String getEffect() {
                return effect;
            }

            public String getCook() {
                return cook;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Video hit with no fields, so only the number of video hits carries information.
         */
        public static class EsVideoListBean {
        }

        /**
         * Life-post hit: picture, author, title and text; unlike the other hit types it has no id
         * field.
         */
        public static class EsLifeListBean {

            private String pic;

            private String username;

            private String title;

            private String content;

            public String getPic() {
                return pic;
            }

            public String getUsername() {
                return username;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Tip hit: mirrors CommonBean's name, effect and way, with pic for the image and an int
         * id.
         */
        public static class EsCsListBean {

            private String pic;

            private String name;

            private String effect;

            private String way;

            private int id;

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getEffect() {
                return effect;
            }

            public String getWay() {
                return way;
            }

            public int getId() {
                return id;
            }
        }
    }
}
