/*
 * Address request body whose private fields are set only through its constructors and have no
 * getters.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：添加收货地址的body
 */

public class AddressAdd {

    private int id;

    private String userId;

    private String address;

    private int isDefault;

    private String firstTier;

    private String contactUserName;

    private String mobile;

    /**
     * Short form for a new address: id and isDefault are left at 0.
     */
    public AddressAdd(String address, String contactUserName, String firstTier, String mobile, String userId) {
        this.address = address;
        this.contactUserName = contactUserName;
        this.firstTier = firstTier;
        this.mobile = mobile;
        this.userId = userId;
    }

    /**
     * Full form that also sets id and isDefault, so an address record can be described completely.
     */
    public AddressAdd(int id, String address, String contactUserName, String firstTier, String mobile, String userId, int isDefault) {
        this.id = id;
        this.address = address;
        this.contactUserName = contactUserName;
        this.firstTier = firstTier;
        this.mobile = mobile;
        this.userId = userId;
        this.isDefault = isDefault;
    }
}
