/*
 * Response to an avatar image upload: a status and a data object whose only field is the uploaded
 * image address.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：上传头像图片的返回
 */

public class HeanderBean {

    private String status;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //图片地址
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
