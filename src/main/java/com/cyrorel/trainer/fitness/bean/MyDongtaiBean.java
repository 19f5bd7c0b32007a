/*
 * The user's own life-feed posts: a status plus entries with picture, text, author name and
 * avatar, like and comment counts, and publish time. Each entry has the same content fields as
 * DynamicBean except the id, so an entry here carries no post id.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：个人的生活动态
 */

public class MyDongtaiBean {

    private String status;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        //图片
        private String pic;

        //发布时间（毫秒）
        private long pushTime;

        private String username;

        //点赞数
        private int collection;

        //评论数
        private int commentNumber;

        //头像
        private String headPortrait;

        //内容
        private String content;

        public String getPic() {
            return pic;
        }

        public long getPushTime() {
            return pushTime;
        }

        public String getUsername() {
            return username;
        }

        public int getCollection() {
            return collection;
        }

        public int getCommentNumber() {
            return commentNumber;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getContent() {
            return content;
        }
    }
}
