/*
 * Response to publishing a circle post, holding only a status string.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：发布圈子消息的返回
 */

public class SubmitBean2 {

    private String status;

    public String getStatus() {
        return status;
    }
}
