package com.cyrorel.trainer.fitness.ui;

import com.cyrorel.trainer.fitness.base.PlainActivity;

/**
 * 资料编辑
 */
public class MineEditActivity extends PlainActivity {

    @Override
    protected String getTitleText() {
        return "资料编辑";
    }
}
