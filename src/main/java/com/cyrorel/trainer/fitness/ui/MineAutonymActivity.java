/*
 * Shows the real-name verification screen. onCreate sets its layout, sets up the toolbar with a
 * back icon and the title in a separate TextView, then runs the base class's initView, initData
 * and initEvent hooks.
 */
package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

public class MineAutonymActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_autonym);

        initToolBar();
        initView();
        initData();
        initEvent();
    }

    private void initToolBar() {
        TextView titleTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        titleTextView.setText("实名认证");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
