/*
 * Shows a three-tab martial-arts screen where a TabLayout and a ViewPager are linked, each page
 * being a fragment built with the screen width. onCreate measures the display width first, then
 * sets the toolbar, finds the tab and pager views, and builds the fragment and title lists that
 * feed one TabLayoutViewPagerAdapter. Width must be known before initData constructs the
 * fragments, and initView must run before initData uses the two views.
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
import com.cyrorel.trainer.fitness.fragment.kungfu.QuanjiFra;
import com.cyrorel.trainer.fitness.fragment.kungfu.SandaFra;
import com.cyrorel.trainer.fitness.fragment.kungfu.TaiquandaoFra;

import java.util.ArrayList;
import java.util.List;

/**
 * 武术
 *
 */
public class KungfuActivity extends BaseActivity {
    private TabLayout mTabTitle;// 标头
    private ViewPager mViewPagerMain;// 主Fragment
    /**
     * Filled once in initData in the same order as textViews, so position 0 pairs QuanjiFra with
     * 拳击, 1 pairs SandaFra with 散打 and 2 pairs TaiquandaoFra with 跆拳道.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Screen width in pixels, read in onCreate and passed to each fragment's constructor.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kungfu);
        Display screenDisplay = this.getWindowManager().getDefaultDisplay();//获取屏幕分辨率
        Point screenSize = new Point();
        screenDisplay.getSize(screenSize);
        width = screenSize.x;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mTabTitle = findViewById(R.id.tab_kungfu_title);
        mViewPagerMain = findViewById(R.id.vp_kungfu_main);
    }

    @Override
    public void initData() {
        super.initData();
        fragments.add(new QuanjiFra(width));
        fragments.add(new SandaFra(width));
        fragments.add(new TaiquandaoFra(width));
        // 为标签栏标题赋值
        TextView textView1 = new TextView(this);
        textView1.setText("拳击");
        TextView textView2 = new TextView(this);
        textView2.setText("散打");
        TextView textView3 = new TextView(this);
        textView3.setText("跆拳道");
        textViews.add(textView1);
        textViews.add(textView2);
        textViews.add(textView3);
        // Fixed mode spreads the three tabs across the bar instead of letting them scroll.
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutViewPagerAdapter adapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, textViews);
        mViewPagerMain.setAdapter(adapter);
        // 绑定tablayout与viewpagemain
        mTabTitle.setupWithViewPager(mViewPagerMain);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private void initToolBar() {
        TextView title = findTitleTextView();// 获取activity的标题布局
        Toolbar toolbar = findToolbar();//获取toolbar布局
        title.setText("武术");//设置标题
        toolbar.setNavigationIcon(R.drawable.ic_back);//加载返回箭头按钮
        toolbar.setTitle("");//重置原来的标题
        //设置toolbar为actionbar
        setSupportActionBar(toolbar);
    }
}
