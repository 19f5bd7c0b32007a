/*
 * Response to a coach application, carrying only a status string.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：申请私教的返回
 */

public class SijiaoBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
