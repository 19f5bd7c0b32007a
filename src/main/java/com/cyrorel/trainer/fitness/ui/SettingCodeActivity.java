package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 设置-验证码
 */
public class SettingCodeActivity extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "验证码";
    }
}
