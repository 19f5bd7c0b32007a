/*
 * Response to an avatar update: a status and a data object holding the new portrait address; only
 * data has a getter.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：更新头像的返回
 */

public class HeanderBean2 {

    private String status;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //头像地址
        private String portrait;

        public String getPortrait() {
            return portrait;
        }
    }
}
