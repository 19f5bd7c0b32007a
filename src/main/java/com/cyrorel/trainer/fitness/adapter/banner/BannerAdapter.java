/*
 * Feeds a ViewPager 100 pages that cycle through three banner drawables, so page p shows image p %
 * 3. instantiateItem inflates a page, has Glide load the drawable for its slot and adds the page
 * to the container. destroyItem removes that page again, and isViewFromObject works because the
 * page view itself is the key object. After each pager update, finishUpdate reads the pager's
 * current item and moves it off the end pages, which is why the adapter holds the ViewPager it
 * serves.
 */
package com.cyrorel.trainer.fitness.adapter.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.config.MainConfig;

/**
 * 首页廣告圖片適配器
 */
public class BannerAdapter extends PagerAdapter {

    private Context mContext;

    private ViewPager mBannerViewPager;

    public BannerAdapter(Context context, ViewPager viewPager) {
        mContext = context;
        mBannerViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Fixed count that gives room to swipe both ways; the 0 and 99 checks in finishUpdate must
        // stay in step with it.
        return 100;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Maps the pager position to one of three slots, e.g. position 7 gives 7 % 3 = 1, the yoga
        // image.
        int currentItem = position % 3;//当前广告条目
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_view_item, container, false);
        ImageView ivBannerViewItem;
        ivBannerViewItem = view.findViewById(R.id.iv_banner_view_item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Glide.with(mContext)
                .load(getBannerResId(currentItem))
                .apply(MainConfig.options)
                .into(ivBannerViewItem);
        // The page is added and returned as the key object because destroyItem casts that same
        // object back to a View to remove it.
        container.addView(view);
        return view;
    }

    /**
     * 获取广告圖片id
     */
    private int getBannerResId(int count) {
        // Any non-negative count lands on one of the three cases; only a negative count falls
        // through to return 0.
        switch (count % 3) {
            case 0:
                return R.drawable.ic_fitness;
            case 1:
                return R.drawable.ic_yoga;
            case 2:
                return R.drawable.ic_dance;

        }
        return 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // At either end the pager jumps without animation back near the start, so swiping never
        // reaches a real edge; pages 0, 3 and 99 all show image 0.
        int position = mBannerViewPager.getCurrentItem();
        if (position == 0) {
            mBannerViewPager.setCurrentItem(3, false);
        } else if (position == 99) {
            mBannerViewPager.setCurrentItem(3, false);
        }
    }


}
