/*
 * Body for posting a comment on a common-sense entry: four string fields for content, user id,
 * entry id and comment type, set once in the constructor with no accessors.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：常识评论评论
 */


public class CommonComment {

    //评论内容
    private String conent;

    //用户id
    private String userId;

    //常识Id
    private String commonSenseId;

    //常识评论的类型
    private String commentType;

    public CommonComment(String conent, String userId, String commonSenseId, String commentType) {
        this.conent = conent;
        this.userId = userId;
        this.commonSenseId = commonSenseId;
        this.commentType = commentType;
    }
}
