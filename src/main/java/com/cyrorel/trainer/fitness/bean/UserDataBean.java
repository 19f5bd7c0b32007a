/*
 * User or coach detail: avatar, name and a list of attachment images such as certificates, each
 * wrapped in an object with a single address field.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：用户（教练）详情
 */

public class UserDataBean {

    //头像
    private String portrait;

    private String username;

    //证件、资质等图片
    private List<AttachmentModelBean> attachmentModel;

    public String getPortrait() {
        return portrait;
    }

    public String getUsername() {
        return username;
    }

    public List<AttachmentModelBean> getAttachmentModel() {
        return attachmentModel;
    }

    public static class AttachmentModelBean {

        //图片地址
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
