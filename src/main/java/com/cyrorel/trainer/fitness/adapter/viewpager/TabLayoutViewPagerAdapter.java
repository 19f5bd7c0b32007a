/*
 * Extends the fragment pager adapter so a tab strip can show titles: pages come from the fragment
 * list, and each tab's title is read from the TextView at the same index.
 */
package com.cyrorel.trainer.fitness.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import java.util.List;

/**
 * TabLayout + ViewPager的适配器，页面同MainViewPagerAdapter，标题取自对应的TextView
 */
public class TabLayoutViewPagerAdapter extends MainViewPagerAdapter {

    private List<TextView> mTextViews;

    public TabLayoutViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<TextView> textViews) {
        super(fm, fragments);
        this.mTextViews = textViews;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The text is read on every call, so changing a TextView's text changes the title the next
        // time the pager asks; the list needs an entry for every page position.
        return mTextViews.get(position).getText();
    }
}
