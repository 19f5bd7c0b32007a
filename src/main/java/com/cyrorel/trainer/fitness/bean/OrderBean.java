/*
 * Order returned at checkout: the order number, a name and the total fee as an int, all read
 * through getters only.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：下单生成的订单
 */

public class OrderBean {

    //订单编号
    private String orderNo;

    //订单名
    private String subject;

    //总价
    private int totalFee;

    public String getOrderNo() {
        return orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalFee() {
        return totalFee;
    }
}
