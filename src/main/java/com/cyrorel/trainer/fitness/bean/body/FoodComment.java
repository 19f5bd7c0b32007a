/*
 * Body for posting a comment on a recipe: content, user id, recipe id and comment type, all
 * strings set once in the constructor.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：食谱评论
 */

public class FoodComment {

    //评论内容
    private String conent;

    //用户id
    private String userId;

    //食谱的id
    private String foodMenuId;

    //评论类型
    private String commentType;

    public FoodComment(String conent, String userId, String foodMenuId, String commentType) {
        this.conent = conent;
        this.userId = userId;
        this.foodMenuId = foodMenuId;
        this.commentType = commentType;
    }
}
