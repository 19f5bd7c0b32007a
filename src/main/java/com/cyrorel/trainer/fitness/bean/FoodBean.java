/*
 * Food record shared by list and detail screens: id, image, dish name, effect, cooking method and
 * comments. Its comment type adds nothing to the tip comment type, so food and tip comments share
 * time, user name and text fields.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：美食对象（列表和详情共用）
 */

public class FoodBean {

    //美食id
    private long id;

    //美食图片
    private String bgUrl;

    //菜名
    private String foodName;

    //功效
    private String effect;

    //做法
    private String cook;

    //评论
    private List<HealthCommentModelBean> healthCommentModel;

    public long getId() {
        return id;
    }

    public String getBgUrl() {
        return bgUrl;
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

    public List<HealthCommentModelBean> getHealthCommentModel() {
        return healthCommentModel;
    }

    /**
     * 美食评论
     */
    public static class HealthCommentModelBean extends CommonBean.HealthCommentModelBean {
    }
}
