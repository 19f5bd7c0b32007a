/*
 * Builds the fitness screen: it reads the display width, sets up the toolbar, then creates three
 * pages and three tab labels and binds them to a pager with a tab strip. onCreate runs these steps
 * in a fixed order. The width must be read before initData, because each page fragment receives it
 * when it is constructed. initView must bind the pager and tab layout before initData uses them.
 */
package com.cyrorel.trainer.fitness.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.viewpager.TabLayoutViewPagerAdapter;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.fragment.fitness.BuilderFragment;
import com.cyrorel.trainer.fitness.fragment.fitness.FormFragment;
import com.cyrorel.trainer.fitness.fragment.fitness.ReduceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身模块主界面
 */

public class FitnessActivity extends BaseActivity {

    private TabLayout             mTabTitle;
    private ViewPager             mViewPagerMain;
    /**
     * fragments and textViews are parallel lists, so index i of each belongs to the same tab. They
     * must be filled in the same order: 0 reduce, 1 form, 2 builder.
     */
    private List<Fragment>        fragments = new ArrayList<Fragment>(); //fragment集合（减脂，塑型，增肌）
    private List<TextView>        textViews = new ArrayList<TextView>(); //标题textview集合（减脂，塑型，增肌）
    private PopupWindow           mSexPopupWindow;                       //性别pop
    /**
     * The screen width in pixels, read in onCreate before initData passes it to each fragment's
     * constructor.
     */
    private int                   width;                                 //屏幕宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness);

        // 获取屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Read here, ahead of initData, because the fragments take the width when they are built
        // and would otherwise receive 0.
        width = size.x;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // 绑定翻页标题栏
        mTabTitle = findViewById(R.id.tab_fitness_title);
        // 绑定fragmentViewPager
        mViewPagerMain = findViewById(R.id.vp_fitness_main);
    }

    @Override
    public void initData() {
        super.initData();

        // The add order here fixes each page's index and must match the order of the labels added
        // below.
        fragments.add(new ReduceFragment(width ));
        fragments.add(new FormFragment(width));
        fragments.add(new BuilderFragment(width));

        TextView reduce =new TextView(this);
        reduce.setText("减脂");
        TextView form =new TextView(this);
        form.setText("塑型");
        TextView builder =new TextView(this);
        builder.setText("增肌");
        textViews.add(reduce);
        textViews.add(form);
        textViews.add(builder);

        TabLayoutViewPagerAdapter mTabLayoutViewPagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(),
                fragments, textViews);
        // 绑定Adapter
        mViewPagerMain.setAdapter(mTabLayoutViewPagerAdapter);
        // Runs after setAdapter so the tab layout has the adapter's pages to build its tabs from.
        mTabTitle.setupWithViewPager(mViewPagerMain);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    // 自定义布局工具栏
    private void initToolBar() {
        TextView title = findTitleTextView();
        Toolbar toolbar = findToolbar();

        // The custom title view carries the screen title, while the toolbar's own title is blanked
        // so it does not show as well.
        title.setText("健身");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

}
