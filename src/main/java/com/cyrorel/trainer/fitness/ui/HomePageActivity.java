/*
 * Main screen: a four-page pager (course, discover, circle, mine) switched by a bottom RadioGroup,
 * with a toolbar whose left text shows the located city while the course page is selected.
 * onCreate sets up the toolbar, views, data (which also starts location) and events in that order,
 * then opens MessageAct when the "jpush" extra is 1. The location listener stores the city and
 * shows it if page 0 is current. onResume records the screen size once in preferences.
 * onActivityResult uploads a chosen head picture in two requests, and the back key needs two
 * presses within 1500 ms to exit.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.viewpager.MainViewPagerAdapter;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.HeanderBean;
import com.cyrorel.trainer.fitness.bean.HeanderBean2;
import com.cyrorel.trainer.fitness.fragment.main.CircleFragment;
import com.cyrorel.trainer.fitness.fragment.main.CourseFragment;
import com.cyrorel.trainer.fitness.fragment.main.DiscoverFragment;
import com.cyrorel.trainer.fitness.fragment.main.MineFragment;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 主界面
 */

public class HomePageActivity extends BaseActivity {
    // 图片选择器的请求码
    private static final int CHOOSE_REQUEST = 188;

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long mExitTimeMillis;
    private ViewPager mViewPageHome;              //中间viewpager
    private RadioGroup mRadioHome;                //底部导航栏
    private TextView mTitle;                     //标题栏
    private TextView back;//返回按钮
    private Intent intent;//跳转意图
    /**
     * Kept as a field so the head-upload callback can reload the same instance the pager shows.
     */
    private MineFragment mineFragment = new MineFragment();
    /**
     * "0" marks that no city has arrived yet. While it holds, selecting the course tab shows "定位中"
     * instead of a city.
     */
    private String locationCity = "0";//位置
    private int jpush = 0;
    /**
     * Kept so onDestroy can stop the same client that location() started.
     */
    private LocationClient client;//定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        initToolBar();
        initView();
        initData();
        initEvent();
        // Checked after setup, so MessageAct opens on top of a fully built home screen.
        jpush = getIntent().getIntExtra("jpush", 0);
        if (jpush == 1) {
            startActivity(new Intent(this, MessageAct.class));
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRadioHome = findViewById(R.id.radio_home_main);
        mViewPageHome = findViewById(R.id.vp_home_main);
    }

    @Override
    public void initData() {
        super.initData();
        // Started after initToolBar and initView, so back and mViewPageHome, which the listener
        // uses, are already assigned.
        location();//定位
        List<Fragment> fragments = new ArrayList<Fragment>();
        CourseFragment mCourseFragment = new CourseFragment();
        DiscoverFragment mDiscoverFragment = new DiscoverFragment();
        CircleFragment mCircleFragment = new CircleFragment();


        // This order fixes the page indexes 0 to 3 that the radio listener passes to
        // setCurrentItem and that the location listener tests with getCurrentItem() == 0.
        fragments.add(mCourseFragment);
        fragments.add(mDiscoverFragment);
        fragments.add(mCircleFragment);
        fragments.add(mineFragment);

        //viewPagerAdapter
        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPageHome.setAdapter(mainViewPagerAdapter);//绑定adapter
        mViewPageHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu each time a page is selected.
                invalidateOptionsMenu();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initEvent() {
        super.initEvent();

        // 监听切换类型
        mRadioHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets the title and the left text and icon, then jumps to the page
                // without animation (false). Only the course tab shows the location icon and city.
                switch (checkedId) {
                    case R.id.btn_home_course:
                        mTitle.setText("课程");
                        back.setText("0".equals(locationCity) ? "定位中" : locationCity);
                        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_main_location, 0, 0, 0);
                        mViewPageHome.setCurrentItem(0, false);
                        break;
                    case R.id.btn_home_discover:
                        mTitle.setText("发现");
                        back.setText("");
                        back.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mViewPageHome.setCurrentItem(1, false);
                        break;
                    case R.id.btn_home_circle:
                        mTitle.setText("圈子");
                        back.setText("");
                        back.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mViewPageHome.setCurrentItem(2, false);
                        break;
                    case R.id.btn_home_me:
                        mTitle.setText("我的");
                        back.setText("");
                        back.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mViewPageHome.setCurrentItem(3, false);
                        break;
                }
            }
        });
        // The click is not tied to a page, so it opens AddressActivity whichever tab is shown,
        // even when the left text is empty.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HomePageActivity.this, AddressActivity.class);
                startActivity(mIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "measure" flag is set whether or not the size was stored. A zero width or height is
        // therefore skipped and never measured again.
        if (!SharedPreferencesUtil.getBooleanValue(this, "User", "measure", false)) {
            DisplayMetrics dm1 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm1);
            int screenWidth = dm1.widthPixels;
            int screenHeight = dm1.heightPixels;
            if (screenWidth != 0 && screenHeight != 0) {
                SharedPreferencesUtil.putIntValue(this, "User", "SCREEN_WIDTH", screenWidth);
                SharedPreferencesUtil.putIntValue(this, "User", "SCREEN_HEIGHT", screenHeight);
            }
            SharedPreferencesUtil.putBooleanValue(this, "User", "measure", true);
        }
    }

    /**
     * The picture address returned by the first upload, which is then sent to the second request.
     */
    private String url_back;//图片返回地址

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST:
                    Log.e("======111", "毁掉了");
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // Only the first selected item is uploaded, read from its compressed file
                    // path.
                    File file = new File(selectList.get(0).getCompressPath());
                    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    // Sent as multipart form field "file" under the file's own name.
                    MultipartBody.Part partFile = MultipartBody.Part.createFormData("file", file.getName(), body);
                    // The user id falls back to "0" when none is stored, and "head" is passed as
                    // given.
                    HttpMethods.getHttpMethods().postHeadPhoto(new ProgressSubscriber<HeanderBean>(postHeadPhotoListener, this, "正在上传..."), SharedPreferencesUtil.getStringValue(this, "User", "UserID", "0"), "head", partFile);
                    break;
            }
        }
    }

    /**
     * First step of the upload: the response carries the stored picture's URL. That URL is then
     * sent in a second request, whose reply gives the portrait address that is saved and shown.
     */
    SubscriberOnNextListener<HeanderBean> postHeadPhotoListener = new SubscriberOnNextListener<HeanderBean>() {
        @Override
        public void onNext(HeanderBean b) {
            url_back = b.getData().getUrl();
            // 提交到服务器保存，服务器更新并返回头像地址
            SubscriberOnNextListener<HeanderBean2> postHeadPhotoListener2 = new SubscriberOnNextListener<HeanderBean2>() {
                @Override
                public void onNext(HeanderBean2 b2) {
                     SharedPreferencesUtil.putStringValue(HomePageActivity.this, "User", "UserHeader", b2.getData().getPortrait());
                    // Called after the preference is written, so the fragment's reload runs once
                    // the new address is stored.
                    mineFragment.initReloadHead();
                }
            };
            HttpMethods.getHttpMethods().postHeadPhoto2(new ProgressSubscriber<HeanderBean2>(postHeadPhotoListener2, HomePageActivity.this), SharedPreferencesUtil.getStringValue(HomePageActivity.this, "User", "UserID", "0"), url_back);
        }
    };
    //定位
    private void location() {
        client = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates in high-accuracy mode.
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);// 设置定位结果包含地址信息
        client.setLocOption(option);
        client.registerLocationListener(new MyLocationListener());// 注册定位回调接口
        client.start();
    }
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String addr = location.getAddrStr(); // 获取详细地址信息
            String country = location.getCountry(); // 国家
            String province = location.getProvince(); // 省份
            String city = location.getCity(); // 城市
            String district = location.getDistrict(); // 区县
            String street = location.getStreet(); // 街道
            // The city is stored even when another tab is showing, so the course tab picks it up
            // the next time it is selected.
            locationCity = city;
            // Only page 0 shows the city; other tabs keep their empty left text.
            if (mViewPageHome.getCurrentItem() == 0)
                back.setText(city);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止定位，定位结果不再回调已关闭的页面
        client.stop();
    }

    // 捕获手机回退按钮点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: the first press at 10000 ms against a stored 0 gives a difference of 10000,
        // which is over 1500, so the time is recorded and the prompt shown. A press at 11000 gives
        // 1000, so the app exits. A difference of exactly 0 is treated as a first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowToExitTimeMillis = System.currentTimeMillis();

            if ((nowToExitTimeMillis - mExitTimeMillis) == 0 || (nowToExitTimeMillis - mExitTimeMillis) > 1500) {
                mExitTimeMillis = System.currentTimeMillis();
                MainApplication.getInstance().showToast(this, "再次点击退出程序", Toast.LENGTH_SHORT);
                // Returns without calling super, so this press does not go back.
                return false;
            } else {
                // After exit() the code still falls through to super.onKeyDown.
                MainApplication.getInstance().exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 自定义布局工具栏
    private void initToolBar() {
        mTitle = findTitleTextView();
        Toolbar toolbar = findToolbar();
        back = findBackTextView();
        // 初始化Toolbar
        back.setText("定位中...");
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_main_location, 0, 0, 0);
        mTitle.setText("课程");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
