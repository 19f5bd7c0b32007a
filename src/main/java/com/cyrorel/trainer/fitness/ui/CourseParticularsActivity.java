/*
 * Shows the details of one fitness course. The course id and picture path come from the launching
 * Intent, and the picture loads at once. The course itself is then requested from the server, and
 * on a "success" reply the text views, the coach portrait and the comment list are filled.
 * mCourseBean starts as an empty bean and is replaced on that reply. The click handlers read it
 * only when clicked, so they see whatever bean is current at that moment. As the page scrolls, the
 * toolbar background fades from transparent to opaque.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.CourseCommentRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.FitnessCourseBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.view.MyGradualScrollView;

public class CourseParticularsActivity extends BaseActivity {

    private ImageView mIvBackground;//背景
    private MyGradualScrollView mScrollView;//滚动布局
    private TextView mTvPrice;//课程价格
    private TextView mTvFunction;//课程功能
    private TextView mTvLevel;//课程等级
    private TextView mTvCoachName;//教练名字
    private TextView mTvCoachLevel;//教练等级
    private TextView mTvParticulars;//课程详情
    private TextView mTvScope;//课程范围
    private TextView mTvSale;//购买人数
    private TextView mTvInformation;//个人资料
    private TextView mTvOther;//其他课程
    private Button mBtnBuy;
    private ImageView mIvHeader;
    /**
     * Starts as an empty bean so the adapter and click handlers hold an object before any reply
     * arrives. onNext assigns a new reference here rather than changing this one, so the adapter
     * gets the loaded bean through addCourse.
     */
    FitnessCourseBean mCourseBean=new FitnessCourseBean();
    private RecyclerView mRecyclerViewComment;
    private CourseCommentRecyclerViewAdapter mCommentRecyclerViewAdapter;
    private Toolbar mToolbar;
    /**
     * The difference headerHeight - minHeaderHeight is the scroll distance over which the toolbar
     * goes from transparent to opaque; both values are read in initData.
     */
    private float headerHeight, minHeaderHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_particulars);
        // initToolBar runs first because it sets mToolbar, which the scroll listener installed in
        // initEvent writes to. initView must come before initData and initEvent, which both use
        // the views it looks up.
        initToolBar();
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        super.initView();
        mRecyclerViewComment = findViewById(R.id.recycler_course_particulars_comment);
        mTvInformation = findViewById(R.id.tv_course_particulars_information);
        mBtnBuy = findViewById(R.id.btn_course_particulars_buy);
        mIvBackground = findViewById(R.id.iv_course_particulars_background);
        mScrollView = findViewById(R.id.scroll_course_particulars_view);
        mTvPrice = findViewById(R.id.tv_course_particulars_price);
        mTvFunction = findViewById(R.id.tv_course_particulars_function);
        mTvLevel = findViewById(R.id.tv_course_particulars_level);
        mTvCoachName = findViewById(R.id.tv_course_particulars_name);
        mTvCoachLevel = findViewById(R.id.tv_course_particulars_name_level);
        mTvParticulars = findViewById(R.id.tv_course_particulars_particulars);
        mIvHeader = findViewById(R.id.iv_course_particulars_header);
        mTvOther = findViewById(R.id.tv_course_particulars_other);
        mTvScope = findViewById(R.id.tv_course_particulars_scope);
        mTvSale = findViewById(R.id.tv_course_particulars_sale);
    }

    @Override
    public void initData() {
        super.initData();
        //得到头布局的高度
        headerHeight = getResources().getDimension(R.dimen.alert_width);
        //得到toolbar的高度
        minHeaderHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        Intent intent = getIntent();
        // A missing extra gives 0, and that id is still sent to the server in
        // getCourseParticulars.
        Long courseId = intent.getLongExtra("courseId", 0);
        String coursePicUrl = intent.getStringExtra("coursePicUrl");
        // The background uses the path from the Intent and does not wait for the course reply; the
        // URL is BASE_URL, then "static", then the path with no separator added.
        Glide.with(this)
                .load(MainConfig.BASE_URL + "static" + coursePicUrl)
                .apply(MainConfig.options).into(mIvBackground);
        // The adapter is built with the empty initial bean; the loaded course reaches it later
        // through addCourse in onNext.
        mCommentRecyclerViewAdapter = new CourseCommentRecyclerViewAdapter(this, mCourseBean);
        // A one-column grid lays the comments out like a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerViewComment.setLayoutManager(gridLayoutManager);
        mRecyclerViewComment.setAdapter(mCommentRecyclerViewAdapter);
        getCourseParticulars(courseId);
    }


    @Override
    public void initEvent() {
        super.initEvent();
        mTvInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseParticularsActivity.this, PersonalDataActivity.class);
                // The coach id is read from mCourseBean when the click happens, so it comes from
                // the loaded course only after a successful reply.
                intent.putExtra("coachId", mCourseBean.getUserModel().getId());
                startActivity(intent);
            }
        });
        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseParticularsActivity.this, CourseBuyActivity.class);
                // The whole bean travels as an Intent extra, which requires FitnessCourseBean to
                // be Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("course",mCourseBean);
                startActivity(intent);
            }
        });
        mTvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "other courses" text only closes this screen, returning to whatever screen
                // opened it.
                finish();
            }
        });
        mScrollView.setOnScrollChangedListener(new MyGradualScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                //根据y轴的滚动距离改变toolbar的透明度
                float currentY = who.getScrollY();
                // With D = headerHeight - minHeaderHeight, scale = 1 - max((D - y) / D, 0). For
                // example, y = 0 gives scale 0, so the toolbar is transparent. y = D/2 gives 0.5,
                // so alpha is 127. Any y ≥ D makes the ratio ≤ 0, so scale stays at 1 and alpha at
                // 255. The RGB channels are fixed; only the alpha changes.
                float scale = (1 - Math.max((headerHeight - minHeaderHeight - currentY) / (headerHeight - minHeaderHeight), 0));
                //透明度0-255
                mToolbar.setBackgroundColor(Color.argb((int) (scale * 255), 98, 100, 237));
            }
        });
    }

    private void getCourseParticulars(Long id) {
        SubscriberOnNextListener listener = new SubscriberOnNextListener<BaseBean<FitnessCourseBean>>() {
            @Override
            public void onNext(BaseBean<FitnessCourseBean> fitnessCourseBean) {
                // Comparing from the literal side means a null status simply fails the test
                // instead of throwing, and any letter case of "success" is accepted.
                if ("success".equalsIgnoreCase(fitnessCourseBean.getStatus())) {
                    // Replacing the field here is what makes the coach link and buy button use the
                    // loaded course instead of the empty initial bean.
                    mCourseBean=fitnessCourseBean.getData();
                    mCommentRecyclerViewAdapter.addCourse(fitnessCourseBean.getData());
                    mCommentRecyclerViewAdapter.notifyDataSetChanged();
                    mTvPrice.setText(fitnessCourseBean.getData().getPrice() + "元");
                    mTvFunction.setText(fitnessCourseBean.getData().getTitle());
                    mTvLevel.setText(fitnessCourseBean.getData().getCourseLevel());
                    mTvCoachName.setText(fitnessCourseBean.getData().getUserModel().getUsername());
                    mTvCoachLevel.setText(fitnessCourseBean.getData().getUserModel().getLevel());
                    mTvParticulars.setText("\t" + fitnessCourseBean.getData().getContent());
                    // A null scope leaves the scope view with whatever text the layout gives it.
                    if (fitnessCourseBean.getData().getScope() != null) {
                        mTvScope.setText(fitnessCourseBean.getData().getScope());
                    }
                    mTvSale.setText("已有" + fitnessCourseBean.getData().getSaleCount() + "名用户购买过此课程");
                    Glide.with(CourseParticularsActivity.this)
                            .load(MainConfig.BASE_URL + "static" + fitnessCourseBean.getData().getUserModel().getPortrait())
                            .apply(MainConfig.options).into(mIvHeader);
                    // The scroll view and buy button are made visible only here, after a
                    // successful reply; on failure they keep their layout visibility and only the
                    // "no data" toast appears.
                    mScrollView.setVisibility(View.VISIBLE);
                    mBtnBuy.setVisibility(View.VISIBLE);
                } else {
                    MainApplication.getInstance().showToast(CourseParticularsActivity.this, "暂无数据", Toast.LENGTH_SHORT);
                }
            }
        };
        // ProgressSubscriber takes the listener, this context and a "loading..." message, and
        // calls onNext with the parsed server reply.
        HttpMethods.getHttpMethods().getCourseParticulars(new ProgressSubscriber<>(listener, this, "正在加载..."), id);
    }

    private void initToolBar() {
        TextView toolBarTextView = findTitleTextView();
        mToolbar = findViewById(R.id.toolbar_course_particulars_bar);
        toolBarTextView.setText("课程详情");
        // The toolbar starts transparent; the scroll listener replaces this color with an alpha
        // that depends on scroll position.
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
