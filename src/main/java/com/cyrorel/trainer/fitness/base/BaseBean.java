/*
 * Generic wrapper for server responses: a status string, a typed data payload, a page total, login
 * fields (token, user name, avatar, user id) and an error message. No setter or constructor
 * assigns the fields; they are exposed through getters only.
 */
package com.cyrorel.trainer.fitness.base;

/**
 * 描述：接口返回数据的通用外层对象
 */

public class BaseBean<T> {

    //请求状态，成功为success
    private String status;

    //返回的数据
    private T data;

    //总页数
    private int totalPages;

    //登录返回的token令牌
    private String token;

    //登录返回的用户名
    private String userName;

    //登录返回的头像
    private String userHeader;

    //登录返回的用户id
    private String id;

    //错误信息
    private String errors;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public String getId() {
        return id;
    }

    public String getErrors() {
        return errors;
    }
}
