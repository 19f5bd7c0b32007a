/*
 * WeChat Pay launch parameters: app id, partner id, prepay id, nonce, timestamp and signature, all
 * kept as strings, the timestamp included, and exposed through getters only.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：微信支付的调起参数
 */

public class WeiPayBean {

    private String appid;

    private String partnerid;

    private String prepayid;

    private String nonceStr;

    private String timestamp;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
