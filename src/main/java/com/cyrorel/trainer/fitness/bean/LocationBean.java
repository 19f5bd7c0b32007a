/*
 * Shipping address record with contact name, phone, region and street detail, and two integer
 * flags. Being Serializable, a whole address can be put into an Intent or Bundle.
 */
package com.cyrorel.trainer.fitness.bean;

import java.io.Serializable;

/**
 * 描述：收货地址对象
 */

public class LocationBean implements Serializable {

    //地址id
    private int id;

    //联系人
    private String contactUserName;

    //联系电话
    private String mobile;

    //省市区
    private String firstTier;

    //详细地址
    private String address;

    //是否默认地址，1为默认
    private int isDefault;

    //默认地址的状态，1为有默认地址，2为没有
    private int status;

    public int getId() {
        return id;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFirstTier() {
        return firstTier;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Compare with 1 rather than treating the value as a boolean; the field comment defines only 1
     * as default.
     */
    public int getIsDefault() {
        return isDefault;
    }

    /**
     * This flag has its own codes, 1 and 2, so a value of 0 matches neither documented state.
     */
    public int getStatus() {
        return status;
    }
}
