package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

/**
 * 设置-验证码，只有标题栏
 */
public class SettingCodeActivity extends BaseActivity {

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
        title.setText("验证码");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
