/*
 * Response to a circle image upload: a status and the uploaded image address as a plain string in
 * data.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：上传圈子图片的返回
 */

public class SubmitBean {

    private String status;

    //上传后的图片地址
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
