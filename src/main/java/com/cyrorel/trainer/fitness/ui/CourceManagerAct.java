package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 私教-课程管理
 */
public class CourceManagerAct extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "课程管理";
    }
}
