/*
 * Shows one coach's profile: portrait, name and up to three credential images fetched from the
 * server, inside a scroll view whose scrolling fades in the toolbar background. onCreate must run
 * initToolBar before initEvent, because the scroll listener colours the mToolbar field that
 * initToolBar assigns. It must also run initView before initData, which configures the recycler
 * view found there. initData reads the coach id from the launching intent and starts the request.
 * The response callback fills the views and only then makes the scroll view and coupon image
 * visible.
 */
package com.cyrorel.trainer.fitness.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.PersonalRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.UserDataBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.view.MyGradualScrollView;

import java.util.List;

/**
 * @describe:个人资料
 */

public class PersonalDataActivity extends BaseActivity {

    private RecyclerView mRecyclerPhoto;
    private PersonalRecyclerViewAdapter mPhotoRecyclerViewAdapter;
    private List<String> mPhotoLists;
    private MyGradualScrollView myGradualScrollView;//滚动视图
    /**
     * Both are pixel sizes read from dimension resources. Their difference is the scroll distance
     * over which the toolbar goes from transparent to opaque.
     */
    private float minHeaderHeight, headerHeight;//最小高度
    private Toolbar mToolbar;
    private ImageView mIvHeader;//头像
    private TextView mTvName;//姓名
    private TextView mTvSignature;//签名
    private ImageView mIvAptitude1, mIvAptitude2, mIvAptitude3;//证件
    private ImageView mIvCoupon;//优惠券
    /**
     * Passed as the second argument of the profile request started in initData.
     */
    private String useFor[] = {"IDCARD", "COURSE_SHOW", "COACH_SHOW", "QUALIFICATION_PIC"};

    /**
     * @param savedInstanceState Bundle
     * @describe 初始化参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerPhoto = findViewById(R.id.recycler_personal_photo);
        myGradualScrollView = findViewById(R.id.scroll_personal_data_view);
        mIvHeader = findViewById(R.id.iv_personal_data_header);
        mTvName = findViewById(R.id.tv_personal_data_name);
        mTvSignature = findViewById(R.id.tv_personal_data_signature);
        mIvAptitude1 = findViewById(R.id.iv_personal_data_aptitude1);
        mIvAptitude2 = findViewById(R.id.iv_personal_data_aptitude2);
        mIvAptitude3 = findViewById(R.id.iv_personal_data_aptitude3);
        mIvCoupon = findViewById(R.id.iv_personal_data_coupon);
    }

    @Override
    public void initData() {
        super.initData();
        headerHeight = getResources().getDimension(R.dimen.alert_width);
        minHeaderHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        // A missing "coachId" extra falls back to 0, and the request is still sent with that id.
        Long coachId = getIntent().getLongExtra("coachId", 0);
        mPhotoRecyclerViewAdapter = new PersonalRecyclerViewAdapter(this, mPhotoLists);
        // A span count of 1 lays the photos out in a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerPhoto.setLayoutManager(gridLayoutManager);
        mRecyclerPhoto.setAdapter(mPhotoRecyclerViewAdapter);
        //获取教练信息
        getUserData(coachId, useFor);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        myGradualScrollView.setOnScrollChangedListener(new MyGradualScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                float currentPostion = scrollView.getScrollY();
                float currentHeaderHeight = headerHeight - minHeaderHeight;
                // The alpha is 255 times the scrolled share of the range. With headerHeight −
                // minHeaderHeight at 200 px and scrollY at 50, percent is (200 − 50) / 200 = 0.75,
                // so alpha is (int)(255 × 0.25) = 63. At scrollY 200 or more, percent clamps to 0
                // and the toolbar is fully opaque. At the top it is fully transparent.
                float percent = Math.max((currentHeaderHeight - currentPostion) / currentHeaderHeight, 0);
                // The RGB part stays fixed, so scrolling changes only the opacity of one colour.
                mToolbar.setBackgroundColor(Color.argb((int) (255 * (1 - percent)), 98, 100, 237));
            }
        });
    }

    //请求网络
    private void getUserData(Long Id, String userRelated[]) {
        SubscriberOnNextListener getDataNextListener = new SubscriberOnNextListener<BaseBean<UserDataBean>>() {
            @Override
            public void onNext(BaseBean<UserDataBean> userDataBeanBaseBean) {
                // Nothing below runs unless the status equals "success" ignoring case, so any
                // other status leaves the views as they were. Every image URL is BASE_URL followed
                // by "static" and the path from the response; for example a path of "/a.png" loads
                // BASE_URL + "static/a.png".
                if ("success".equalsIgnoreCase(userDataBeanBaseBean.getStatus())) {
                    //头像
                    Glide.with(PersonalDataActivity.this)
                            .load(MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getPortrait())
                            .apply(MainConfig.options)
                            .into(mIvHeader);
                    //证件
                    if (userDataBeanBaseBean.getData().getAttachmentModel().size() == 1) {
                        // The attachment count decides how many credential slots are filled, in
                        // list order. One fills only the first slot, two fill the first and
                        // second, and three or more fill all three and ignore any beyond the
                        // third. An empty list leaves all three slots untouched.
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(0).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude1);
                    } else if (userDataBeanBaseBean.getData().getAttachmentModel().size() == 2) {
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(0).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude1);
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(1).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude2);
                    } else if (userDataBeanBaseBean.getData().getAttachmentModel().size() >= 3) {
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(0).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude1);
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(1).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude2);
                        Glide.with(PersonalDataActivity.this).load(
                                MainConfig.BASE_URL + "static" + userDataBeanBaseBean.getData().getAttachmentModel().get(2).getUrl())
                                .apply(MainConfig.options)
                                .into(mIvAptitude3);
                    }
                    //姓名
                    mTvName.setText(userDataBeanBaseBean.getData().getUsername());

                    // The scroll view and coupon image are made visible only here, after a success
                    // response has filled the views.
                    myGradualScrollView.setVisibility(View.VISIBLE);
                    mIvCoupon.setVisibility(View.VISIBLE);
                }
            }
        };

        // The request takes the coach id and the useFor kinds. Its result reaches
        // getDataNextListener through the ProgressSubscriber built here with the "正在加载..." text.
        HttpMethods.getHttpMethods().getUserData
                (new ProgressSubscriber<>(getDataNextListener, PersonalDataActivity.this, "正在加载..."),
                        Id, userRelated);
    }


    //初始化ToolBar
    private void initToolBar() {
        TextView mTitle = findTitleTextView();
        mToolbar = findViewById(R.id.toolbar_personal_data_bar);
        mTitle.setText("个人资料");
        // The toolbar starts transparent, which matches the alpha of 0 the scroll listener
        // computes at the top of the page.
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
