/*
 * Shows the settings screen as a list of text entries, each opening another screen when tapped,
 * plus a logout entry. onCreate configures the toolbar, binds the views and then attaches click
 * listeners, so initEvent relies on initView having filled the fields first. Logout writes isFirst
 * as true in the "User" preferences, the same flag RegisterActivity sets to false after a
 * successful login. It then restarts at the login screen with the task cleared.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

/**
 * @describe:设置
 */

public class MineSettingActivity extends BaseActivity {

    /**
     * Shared by every click listener. Each listener overwrites it with a fresh Intent before
     * starting, so no earlier target carries over to a later tap.
     */
    private Intent intent;

    private TextView mTvChange;//修改
    private TextView mTvPrivacy;//隐私
    private TextView mTvOpinion;//意见反馈
    private TextView mTvAbout;//关于我们
    private TextView mTvExit;//退出登录

    /**
     * 初始化参数
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();

        mTvChange = findViewById(R.id.tv_mine_setting_change);
        mTvPrivacy = findViewById(R.id.tv_mine_setting_privacy);
        mTvOpinion = findViewById(R.id.tv_mine_setting_opinion);
        mTvAbout = findViewById(R.id.tv_mine_setting_about);
        mTvExit = findViewById(R.id.tv_mine_setting_exit);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MineSettingActivity.this, SettingChangeActivity.class);
                startActivity(intent);
            }
        });

        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MineSettingActivity.this, SettingPrivacyActivity.class);
                startActivity(intent);
            }
        });

        mTvOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MineSettingActivity.this, SettingOpinionActivity.class);
                startActivity(intent);
            }
        });

        mTvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before startActivity, so the flag is already in the "User" preferences
                // when the login screen starts.
                SharedPreferencesUtil.putBooleanValue(MineSettingActivity.this, "User", "isFirst", true);
                intent = new Intent(MineSettingActivity.this, LoginActivity.class);
                // The logged-in screens are closed, so Back on the login screen cannot return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                MainApplication.getInstance().showToast(MineSettingActivity.this, "退出成功", Toast.LENGTH_SHORT);
            }
        });
    }


    //初始化ToolBar
    private void initToolBar() {
        // The toolbar's own title is blanked and the text goes in the separate title view, so only
        // one title is shown. setSupportActionBar comes last so the action bar adopts the toolbar
        // after it is configured.
        TextView mTitle = findTitleTextView();
        Toolbar mToolbar = findToolbar();
        mTitle.setText("设置");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
