/*
 * WeChat Pay order request: order number, subject, fee as an int, notify URL and client IP in
 * spbillCreateIp, all set in the constructor.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：微信支付的订单
 */

public class OrderWeiPay {

    private String orderNo;

    private String subject;

    private int totalFee;

    private String notifyUrl;

    private String spbillCreateIp;

    public OrderWeiPay(String orderNo, String subject, int totalFee, String notifyUrl, String spbillCreateIp) {
        this.orderNo = orderNo;
        this.subject = subject;
        this.totalFee = totalFee;
        this.notifyUrl = notifyUrl;
        this.spbillCreateIp = spbillCreateIp;
    }
}
