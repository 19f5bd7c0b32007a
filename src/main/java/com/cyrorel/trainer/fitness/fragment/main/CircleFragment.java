/*
 * Hosts a four-page tab section: a ViewPager of child fragments driven by a TabLayout whose tab
 * labels come from a matching list of TextViews. onCreateView inflates the layout once and then
 * runs initView, initData and initEvent in that order. Each later step uses the widgets found by
 * initView, and the event listener assumes the pager already has an adapter.
 */
package com.cyrorel.trainer.fitness.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.viewpager.TabLayoutViewPagerAdapter;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.fragment.circle.CommonFragment;
import com.cyrorel.trainer.fitness.fragment.circle.DynamicFragment;
import com.cyrorel.trainer.fitness.fragment.circle.FoodFragment;
import com.cyrorel.trainer.fitness.fragment.circle.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */

public class CircleFragment extends BaseFragment {
    /**
     * Cached root view; because it survives repeated onCreateView calls, the setup below runs once
     * per fragment instance.
     */
    private View view;
    private TabLayout mTabTitle;
    private ViewPager mViewPagerMain;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls return the same view, so
        // fragments and titles are never added twice to the lists.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_circle, container, false);
            // 初始化
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mTabTitle = view.findViewById(R.id.tab_circle_title);
        mViewPagerMain = view.findViewById(R.id.vp_circle_main);
    }

    @Override
    public void initData() {
        super.initData();
        // 添加tab页
        fragments.add(new DynamicFragment());
        fragments.add(new FoodFragment());
        fragments.add(new VideoFragment());
        fragments.add(new CommonFragment());
        // 添加标题
        TextView tvDynamic = new TextView(getActivity());
        tvDynamic.setText("生活动态");
        TextView tvFood = new TextView(getActivity());
        tvFood.setText("美食专栏");
        TextView tvVideo = new TextView(getActivity());
        tvVideo.setText("视频");
        TextView tvCommon = new TextView(getActivity());
        tvCommon.setText("小常识");
        textViews.add(tvDynamic);
        textViews.add(tvFood);
        textViews.add(tvVideo);
        textViews.add(tvCommon);
        // 设置tab的模式
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        TabLayoutViewPagerAdapter adapter = new TabLayoutViewPagerAdapter(getChildFragmentManager(), fragments, textViews);
        mViewPagerMain.setAdapter(adapter);
        // 同TabLayout的联动
        mTabTitle.setupWithViewPager(mViewPagerMain);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mTabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches the page instantly on a tab tap, with no swipe animation.
                mViewPagerMain.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
