/*
 * Request body for a coach application: name, sex code, mobile number, ID card number and user id,
 * all strings set once by the constructor with no getters.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：申请私教的body
 */

public class Sijiao {

    //姓名
    private String name;

    //性别，1男0女
    private String sex;

    //手机号
    private String mobile;

    //身份证号
    private String idCard;

    //用户id
    private String userId;

    public Sijiao(String name, String sex, String mobile, String idCard, String userId) {
        this.name = name;
        this.sex = sex;
        this.mobile = mobile;
        this.idCard = idCard;
        this.userId = userId;
    }
}
