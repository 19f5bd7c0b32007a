/*
 * One comment on a life-feed post: author name and avatar, the comment text held in the field
 * spelled conent, and its time in milliseconds.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：生活动态的评论
 */

public class DynamicCommentBean {

    //评论时间（毫秒）
    private long commentTime;

    private String username;

    //评论内容
    private String conent;

    //头像
    private String headPortrait;

    public long getCommentTime() {
        return commentTime;
    }

    public String getUsername() {
        return username;
    }

    public String getConent() {
        return conent;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }
}
