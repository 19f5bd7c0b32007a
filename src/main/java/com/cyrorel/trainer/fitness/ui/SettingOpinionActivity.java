package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 设置-意见反馈
 */
public class SettingOpinionActivity extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }
}
