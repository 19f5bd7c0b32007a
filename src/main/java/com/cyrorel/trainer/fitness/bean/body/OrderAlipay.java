/*
 * Alipay order request: order number, subject, total money as a string and notify URL, fixed at
 * construction with no accessors.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：支付宝的订单
 */

public class OrderAlipay {

    private String orderNo;

    private String subject;

    private String totalMoney;

    private String notifyUrl;

    public OrderAlipay(String orderNo, String subject, String totalMoney, String notifyUrl) {
        this.orderNo = orderNo;
        this.subject = subject;
        this.totalMoney = totalMoney;
        this.notifyUrl = notifyUrl;
    }


}
