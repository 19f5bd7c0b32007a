package com.cyrorel.trainer.fitness.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * TabLayout + ViewPager的适配器，标题取自对应的TextView
 */
public class TabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<TextView> mTextViews;

    public TabLayoutViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<TextView> textViews) {
        super(fm);
        this.mFragments = fragments;
        this.mTextViews = textViews;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTextViews.get(position).getText();
    }
}
