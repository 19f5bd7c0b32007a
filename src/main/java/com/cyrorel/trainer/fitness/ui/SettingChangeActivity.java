/*
 * Shows a settings step screen whose toolbar, titled "设置" with a back icon, becomes the action
 * bar, and whose single button opens SettingCodeActivity.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

public class SettingChangeActivity extends BaseActivity {

    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change);
        // The toolbar is set up before the views, using the title TextView and Toolbar that the
        // base class finds.
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mBtnNext = findViewById(R.id.btn_setting_next);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent next = new Intent(SettingChangeActivity.this, SettingCodeActivity.class);
                startActivity(next);
            }
        });
    }

    private void initToolBar() {

        TextView mTvTitle = findTitleTextView();
        Toolbar toolbar = findToolbar();
        mTvTitle.setText("设置");
        //设置成toolbar
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's own title is emptied so that only the separate title TextView shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

    }
}
