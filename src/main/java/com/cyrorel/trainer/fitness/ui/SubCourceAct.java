package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 私教-预约课程
 */
public class SubCourceAct extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "预约课程";
    }
}
