package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：添加地址的返回数据（代码中未读取其字段）
 */

public class AddressBean {
}
