package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

/**
 * 私教-课程管理，只有标题栏
 */
public class CourceManagerAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    private void initToolBar() {
        TextView title = findTitleTextView();
        Toolbar toolbar = findToolbar();
        title.setText("课程管理");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
