package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 设置-隐私
 */
public class SettingPrivacyActivity extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "隐私";
    }
}
