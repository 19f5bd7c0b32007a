/*
 * Lists the user's course orders in three swipeable tabs: unfinished, finished and awaiting
 * payment. Each tab shows one fragment in a ViewPager. initView finds the TabLayout and ViewPager.
 * initData then builds the fragments and a matching list of TextViews for the tab labels, hands
 * both to TabLayoutViewPagerAdapter and links the tab strip to the pager. initView must run first,
 * because initData uses the views it finds.
 */
package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.viewpager.TabLayoutViewPagerAdapter;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.fragment.order.UserCourseDoneFragment;
import com.cyrorel.trainer.fitness.fragment.order.UserCourseUndoneFragment;
import com.cyrorel.trainer.fitness.fragment.order.UserCourseUnpaidFragment;

import java.util.ArrayList;
import java.util.List;

public class MineCourseUsersActivity extends BaseActivity {

    private TabLayout mTabTitle;
    private ViewPager mViewPagerMain;
    /**
     * The two lists line up by index: fragment i is paired with label textViews i. The order of
     * adds in initData sets the tab order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_course_users);

        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mTabTitle = findViewById(R.id.tab_mine_course_title);
        mViewPagerMain = findViewById(R.id.vp_mine_course_main);
    }

    @Override
    public void initData() {
        super.initData();
        fragments.add(new UserCourseUndoneFragment());
        fragments.add(new UserCourseDoneFragment());
        fragments.add(new UserCourseUnpaidFragment());

        TextView textView1 = new TextView(this);
        textView1.setText("未完成");
        TextView textView2 = new TextView(this);
        textView2.setText("已完成");
        TextView textView3 = new TextView(this);
        textView3.setText("待支付");
        textViews.add(textView1);
        textViews.add(textView2);
        textViews.add(textView3);

        // Fixed mode spreads the three tabs across the full width instead of scrolling them.
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutViewPagerAdapter tabLayoutViewPagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, textViews);
        mViewPagerMain.setAdapter(tabLayoutViewPagerAdapter);
        // The tabs are built from the pager's adapter, so this call has to come after setAdapter.
        mTabTitle.setupWithViewPager(mViewPagerMain);

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private void initToolBar() {
        TextView titleTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        titleTextView.setText("课程管理");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
