/*
 * Message list response: a status plus entries with title, summary, image, id and creation time.
 * Only the list is exposed; the status field has no getter.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：消息列表
 */

public class MsgBean {

    private String status;

    private List<DataBean> data;

    /**
     * Returns the stored list itself, null when the data had none.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;

        //摘要
        private String remark;

        //创建时间（毫秒）
        private long createdDate;

        //图片
        private String imgUrl;

        private int id;

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getId() {
            return id;
        }
    }
}
