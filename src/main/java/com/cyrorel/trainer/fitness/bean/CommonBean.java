/*
 * Fitness tip record shared by list items and detail views: id, image, title, effect and method
 * text, and a comment list. The nested comment type is also the base of FoodBean's comment type,
 * so both carry the same fields.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：健身常识对象（列表和详情共用）
 */

public class CommonBean {

    //常识id
    private long id;

    //常识图片
    private String bgUrl;

    //标题
    private String name;

    //功效
    private String effect;

    //方法
    private String way;

    //评论
    private List<HealthCommentModelBean> healthCommentModel;

    public long getId() {
        return id;
    }

    public String getBgUrl() {
        return bgUrl;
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

    /**
     * No default list is created, so this is null unless the source data set it.
     */
    public List<HealthCommentModelBean> getHealthCommentModel() {
        return healthCommentModel;
    }

    /**
     * 常识评论
     */
    public static class HealthCommentModelBean {

        //评论时间（毫秒）
        private long time;

        private String username;

        //评论内容
        private String conent;

        public long getTime() {
            return time;
        }

        public String getUsername() {
            return username;
        }

        public String getConent() {
            return conent;
        }
    }
}
