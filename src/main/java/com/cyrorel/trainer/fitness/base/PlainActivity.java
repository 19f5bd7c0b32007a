/*
 * Base for screens that show only a title bar: it sets a shared layout, gives the toolbar the
 * subclass's title and a back icon, then runs the view, data and event hooks in that order.
 */
package com.cyrorel.trainer.fitness.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cyrorel.trainer.fitness.R;

/**
 * 只有标题栏的界面，标题由子类给出
 */
public abstract class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        // Must follow setContentView, since the toolbar and its title view are looked up in the
        // inflated layout.
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    /**
     * 标题
     */
    protected abstract String getTitleText();

    private void initToolBar() {
        Toolbar toolbar = findToolbar();
        findTitleTextView().setText(getTitleText());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Clears the built-in title so only the custom title view shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
