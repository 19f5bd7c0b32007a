/*
 * Shows the dance category as three tabs (Latin, folk, modern), each backed by a fragment in a
 * ViewPager. onCreate reads the screen width before initData, because each fragment receives that
 * width through its constructor. The adapter gets the fragment list and a matching list of title
 * views. setupWithViewPager then links the tab strip to the pager so that tabs and pages stay in
 * step.
 */
package com.cyrorel.trainer.fitness.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.viewpager.TabLayoutViewPagerAdapter;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.fragment.dance.LatinFragment;
import com.cyrorel.trainer.fitness.fragment.dance.ModerFragment;
import com.cyrorel.trainer.fitness.fragment.dance.NationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 舞蹈分类
 */

public class DanceActivity extends BaseActivity {
    private TabLayout mTabTitle;
    private ViewPager mViewPagerMain;
    /**
     * Parallel to textViews: the fragment at index i is labelled by the title view at the same
     * index, so the two lists must be added to in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int width;
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance);
        Display display = getWindowManager().getDefaultDisplay();//得到当前屏幕的尺寸
        Point size = new Point();
        display.getSize(size);
        // The width is in pixels and is measured once here, before initData hands it to each
        // fragment's constructor.
        width = size.x;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mTabTitle = findViewById(R.id.tab_dance_title);
        mViewPagerMain = findViewById(R.id.vp_dance_main);
    }

    @Override
    public void initData() {
        super.initData();
        // The adding order here, Latin, folk, modern, must match the order of the title views
        // added below.
        fragments.add(new LatinFragment(width));
        fragments.add(new NationFragment(width));
        fragments.add(new ModerFragment(width));
        TextView latinTitle = new TextView(this);
        latinTitle.setText("拉丁舞");
        TextView nationTitle = new TextView(this);
        nationTitle.setText("民族舞");
        TextView modernTitle = new TextView(this);
        modernTitle.setText("摩登舞");
        textViews.add(latinTitle);
        textViews.add(nationTitle);
        textViews.add(modernTitle);
        //设置TabLayout标签的显示方式，MODE_FIXED是直接显示，
        // 就是tab会比较靠近中间，如果tab多了会导致tab显示不全，
        // 布局中要设置layout_width="wrap_content"，
        // MODE_SCROLLABLE这种效果是导航栏的所有tab直接超出了一个屏幕，这示可以滑动。
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        //最后，添加适配器
        TabLayoutViewPagerAdapter tabLayoutViewPagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, textViews);
        // The adapter receives both lists, so the tabs created from the pager follow the same
        // order as the fragments.
        mViewPagerMain.setAdapter(tabLayoutViewPagerAdapter);
        // This links the tabs to the pager, so selecting a tab changes the page and swiping
        // changes the selected tab.
        mTabTitle.setupWithViewPager(mViewPagerMain);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private void initToolBar() {
        TextView toolBarTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        toolBarTextView.setText("舞蹈");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
