/*
 * Holds one circle category as an icon address and a display name, exposed through getters only.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：圈子的分类类型
 */

public class CircleTypeBean {

    //类型图标
    private String bgUrl;

    //类型名
    private String name;

    public String getBgUrl() {
        return bgUrl;
    }

    public String getName() {
        return name;
    }
}
