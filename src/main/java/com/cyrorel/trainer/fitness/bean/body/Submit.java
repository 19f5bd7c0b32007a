/*
 * Body for posting community content with a picture; the constructor takes pic second, which
 * differs from the field order.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：社区提交内容的body
 */

public class Submit {

    private String content;

    private String publisherId;

    private String title;

    private String pic;

    public Submit(String content, String pic, String publisherId, String title) {
        this.content = content;
        this.pic = pic;
        this.publisherId = publisherId;
        this.title = title;
    }

}
