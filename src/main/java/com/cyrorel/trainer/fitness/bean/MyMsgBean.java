/*
 * User detail response for coach status; it holds two status fields, the outer one a response
 * string and the inner one an int review code next to the isCoach flag.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：用户详细信息（私教状态）
 */

public class MyMsgBean {

    private String status;

    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //审核状态，3为正在审核
        private int status;

        //是否私教，1是，0否
        private int isCoach;

        public int getStatus() {
            return status;
        }

        public int getIsCoach() {
            return isCoach;
        }
    }
}
