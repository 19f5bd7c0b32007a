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
import com.cyrorel.trainer.fitness.fragment.yoga.ClassicalFragment;
import com.cyrorel.trainer.fitness.fragment.yoga.FamilyFragment;
import com.cyrorel.trainer.fitness.fragment.yoga.ModernFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 瑜伽分类
 */
public class YogaActivity extends BaseActivity {
    private TabLayout mTabTitle;
    private ViewPager mViewPagerMain;
    private List<Fragment> fragments = new ArrayList<>();   //fragment集合（古典，创意，家庭）
    private List<TextView> textViews = new ArrayList<>();   //标题集合，与fragment按下标对应
    private int width;                                      //屏幕宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga);
        // 获取屏幕宽度，fragment构造时需要
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mTabTitle = findViewById(R.id.tab_yoga_title);
        mViewPagerMain = findViewById(R.id.vp_yoga_main);
    }

    @Override
    public void initData() {
        super.initData();
        // 按二级分类id排列：古典(10)，创意(11)，家庭(12)
        fragments.add(new ClassicalFragment(width));
        fragments.add(new ModernFragment(width));
        fragments.add(new FamilyFragment(width));
        TextView classicalTitle = new TextView(this);
        classicalTitle.setText("古典瑜伽");
        TextView modernTitle = new TextView(this);
        modernTitle.setText("创意瑜伽");
        TextView familyTitle = new TextView(this);
        familyTitle.setText("家庭瑜伽");
        textViews.add(classicalTitle);
        textViews.add(modernTitle);
        textViews.add(familyTitle);
        mTabTitle.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutViewPagerAdapter tabLayoutViewPagerAdapter = new TabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments, textViews);
        mViewPagerMain.setAdapter(tabLayoutViewPagerAdapter);
        // 绑定tablayout与viewpager
        mTabTitle.setupWithViewPager(mViewPagerMain);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private void initToolBar() {
        TextView title = findTitleTextView();
        Toolbar toolbar = findToolbar();
        title.setText("瑜伽");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
