/*
 * One life-feed post: id, author name and avatar, text, a picture, like and comment counts, and
 * the publish time in milliseconds.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：生活动态对象
 */

public class DynamicBean {

    //动态id
    private int id;

    //点赞数
    private int collection;

    //评论数
    private int commentNumber;

    //发布时间（毫秒）
    private long pushTime;

    private String username;

    //头像
    private String headPortrait;

    //内容
    private String content;

    //图片
    private String pic;

    public int getId() {
        return id;
    }

    /**
     * Despite the name, this holds a like count, not a collection object.
     */
    public int getCollection() {
        return collection;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public long getPushTime() {
        return pushTime;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}
