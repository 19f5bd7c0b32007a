/*
 * Community post body like Submit but without the pic field, for posts that carry no picture.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：社区提交内容没有图片的body
 */

public class SubmitNoPic {

    private String content;

    private String publisherId;

    private String title;

    public SubmitNoPic(String content, String publisherId, String title) {
        this.content = content;
        this.publisherId = publisherId;
        this.title = title;
    }
}
