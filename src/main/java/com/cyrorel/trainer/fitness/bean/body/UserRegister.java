/*
 * Pairs a mobile number with a password in package-private fields set by the constructor.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：用户修改密码
 */

public class UserRegister {

    String mobile;
    String password;

    public UserRegister(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
