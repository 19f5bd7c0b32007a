/*
 * Gson model of an error-code map: the fields are bound to the JSON keys "101" and "0" and hold
 * each key's text, with plain getters and setters.
 */
package com.cyrorel.trainer.fitness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：错误码对象
 */

public class CodeBean {

    @SerializedName("101")
    private String _$101;

    //成功
    @SerializedName("0")
    private String _$0;

    public String get_$101() {
        return _$101;
    }

    public void set_$101(String value) {
        this._$101 = value;
    }

    public String get_$0() {
        return _$0;
    }

    public void set_$0(String value) {
        this._$0 = value;
    }


}
