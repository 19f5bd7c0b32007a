/*
 * Shows the details and comments of one item, whose kind is chosen by the "type" intent extra:
 * "food" or "common". initData loads the picture and requests the details by id. The response then
 * fills the three text views and passes the comments to the adapter made for that kind. A scroll
 * listener fades the toolbar in over the header, and the send button posts a JSON comment to the
 * endpoint for the same kind. initToolBar must run before initData, because initData writes mTitle
 * and the scroll listener colours mToolbar. Any other type value sets no title text, fetches
 * nothing and attaches no adapter.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.CommentRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.FoodCommentRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.CommonBean;
import com.cyrorel.trainer.fitness.bean.FoodBean;
import com.cyrorel.trainer.fitness.bean.body.CommonComment;
import com.cyrorel.trainer.fitness.bean.body.FoodComment;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.CloseInputUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;
import com.cyrorel.trainer.fitness.view.MyGradualScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 话题详情界面
 */

public class FoodParticularsActivity extends BaseActivity {
    private Toolbar mToolbar;
    private MyGradualScrollView myGradualScrollView;
    private TextView mTitle;
    private EditText mEtcomment;
    private TextView mTvcomment;
    private ImageView mIvFoodPic;                           //食物图片
    private TextView mTvFoodName;                           //食物名字
    private TextView mTvFoodEffect;                         //食物功效
    private TextView mTvFoodCook;                           //食物做法
    private RecyclerView mRecyclerView;
    private FoodCommentRecyclerViewAdapter mFoodRecyclerViewAdapter;
    private CommentRecyclerViewAdapter mCommentRecyclerViewAdapter;
    /**
     * headerHeight and minHeaderHeight are pixel sizes read in initData. Their difference is the
     * scroll distance over which the toolbar goes from clear to opaque.
     */
    private float headerHeight;
    private float minHeaderHeight;
    /**
     * Only the list matching the chosen type is handed to an adapter; the other one stays empty.
     */
    private List<CommonBean.HealthCommentModelBean> mHealthCommentModelBeans = new ArrayList<>();   //常识评论集合
    private List<FoodBean.HealthCommentModelBean> mHealthFoodModelBeans = new ArrayList<>();        //美食评论集合
    /**
     * Compared to "food" and "common" ignoring case, both here and when a comment is sent, so one
     * value picks both the screen and the comment endpoint.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_particulars);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mIvFoodPic = findViewById(R.id.iv_food_particulars_food);
        mTvFoodName = findViewById(R.id.tv_food_particulars_name);
        mTvFoodEffect = findViewById(R.id.tv_food_particulars_effect);
        mTvFoodCook = findViewById(R.id.tv_food_particulars_cook);
        myGradualScrollView = findViewById(R.id.scroll_food_particulars_food);
        mRecyclerView = findViewById(R.id.recycler_food_particulars_view);
        mEtcomment = findViewById(R.id.et_food_particulars_comment);
        mTvcomment = findViewById(R.id.tv_food_particulars_comment);
    }

    @Override
    public void initData() {
        super.initData();
        // These two sizes must be set before any scroll event, because the listener divides by
        // their difference.
        headerHeight = getResources().getDimension(R.dimen.alert_width);
        minHeaderHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String path = intent.getStringExtra("pic");
        // A missing id extra falls back to 0 and is still requested.
        Long id = intent.getLongExtra("id", 0);
        // No separator is added between "static" and the path, so the extra must carry its own. A
        // missing path extra concatenates as the text null.
        Glide.with(this).load(MainConfig.BASE_URL + "static" + path).apply(MainConfig.options).into(mIvFoodPic);

        if ("food".equalsIgnoreCase(type)) {
            mTitle.setText("美食专栏");
            getFoodParticulars(id);
            mFoodRecyclerViewAdapter = new FoodCommentRecyclerViewAdapter(this, mHealthFoodModelBeans);
            // A span count of 1 lays the comments out as a single-column list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(mFoodRecyclerViewAdapter);
        } else if("common".equalsIgnoreCase(type)) {
            mTitle.setText("小常识");
            getCommonParticulars(id);
            mCommentRecyclerViewAdapter = new CommentRecyclerViewAdapter(this, mHealthCommentModelBeans);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(mCommentRecyclerViewAdapter);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        myGradualScrollView.setOnScrollChangedListener(new MyGradualScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The position is read from the view rather than taken from y. Example with a 244
                // px range: at scrollY 0 the proportion is (244-0)/244 = 1, which flips to 0 and
                // gives alpha 0. At 122 it is 0.5, giving alpha 127. At 244 or more, max clamps it
                // to 0, which flips to 1 and gives alpha 255.
                float scrollY = scrollView.getScrollY();
                float scrollRange = headerHeight - minHeaderHeight;
                float scrollProportion = Math.max((scrollRange - scrollY) / scrollRange, 0f);
                scrollProportion = 1 - scrollProportion;
                // Only the alpha changes; the colour stays fixed at RGB 98, 100, 237.
                mToolbar.setBackgroundColor(Color.argb((int) (255 * scrollProportion), 98, 100, 237));
            }


        });
        mTvcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty rejects only zero-length text, so a comment made of spaces is still
                // sent.
                if (mEtcomment.getText().toString().isEmpty()) {
                    MainApplication.getInstance().showToast(FoodParticularsActivity.this, "评论不能为空", Toast.LENGTH_SHORT);
                } else {
                    if ("food".equalsIgnoreCase(type)) {
                        // The user id falls back to "0" when none is stored. The trailing "1" here
                        // and "3" below are passed through as given. The id is the one the details
                        // were asked for, so a comment can go before they arrive.
                        releaseFoodComments(mEtcomment.getText().toString(), SharedPreferencesUtil.getStringValue(FoodParticularsActivity.this, "User", "UserID", "0"), getIntent().getLongExtra("id", 0) + "", "1");
                    } else if ("common".equalsIgnoreCase(type)) {
                        releaseCommonComments(mEtcomment.getText().toString(), SharedPreferencesUtil.getStringValue(FoodParticularsActivity.this, "User", "UserID", "0"), getIntent().getLongExtra("id", 0) + "", "3");
                    }
                }
            }
        });

    }

    /**
     * Serialises a FoodComment with Gson and sends it as a UTF-8 JSON body. The parameter type
     * hides the field of the same name, so the value passed in ("1") is what gets sent. On success
     * the list is not reloaded; only the input is cleared and the keyboard closed.
     */
    private void releaseFoodComments(String content, String uid, String hid, String type) {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                MainApplication.getInstance().showToast(FoodParticularsActivity.this, "评论成功", Toast.LENGTH_SHORT);
                // The input is cleared only in onNext, so the typed text stays in place until a
                // success response arrives.
                mEtcomment.setText(null);
                CloseInputUtil.closeInput(FoodParticularsActivity.this);
            }
        };
        FoodComment comment = new FoodComment(content, uid, hid, type);
        Gson gson = new Gson();
        String json = gson.toJson(comment);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        HttpMethods.getHttpMethods().releaseFoodComments(new ProgressSubscriber(onNextListener, this), requestBody);
    }

    /**
     * Same flow as releaseFoodComments, but it builds a CommonComment and posts it to the
     * common-comment endpoint. Here the item id is passed as kid.
     */
    private void releaseCommonComments(String content, String uid, String kid, String type) {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                MainApplication.getInstance().showToast(FoodParticularsActivity.this, "评论成功", Toast.LENGTH_SHORT);
                mEtcomment.setText(null);
                CloseInputUtil.closeInput(FoodParticularsActivity.this);
            }
        };
        CommonComment comment = new CommonComment(content, uid, kid, type);
        Gson gson = new Gson();
        String json = gson.toJson(comment);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        HttpMethods.getHttpMethods().releaseCommonComments(new ProgressSubscriber(onNextListener, this), requestBody);
    }

    /**
     * Requests the food details by id. On response it fills the name, effect and cook views and
     * passes the comment list to the food adapter.
     */
    private void getFoodParticulars(Long id) {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<BaseBean<FoodBean>>() {
            @Override
            public void onNext(BaseBean<FoodBean> foodBeanBaseBean) {
                mTvFoodName.setText(foodBeanBaseBean.getData().getFoodName());
                mTvFoodEffect.setText(foodBeanBaseBean.getData().getEffect());
                mTvFoodCook.setText(foodBeanBaseBean.getData().getCook());

                // notifyDataSetChanged redraws the whole list after the new comments are handed
                // over.
                mFoodRecyclerViewAdapter.addCommentLists(foodBeanBaseBean.getData().getHealthCommentModel());
                mFoodRecyclerViewAdapter.notifyDataSetChanged();
            }
        };

        HttpMethods.getHttpMethods().getFoodParticulars(new ProgressSubscriber(onNextListener, this), id);
    }

    /**
     * Mirrors getFoodParticulars, mapping name, effect and way onto the same three text views used
     * for a food's name, effect and cooking.
     */
    private void getCommonParticulars(Long id) {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<BaseBean<CommonBean>>() {
            @Override
            public void onNext(BaseBean<CommonBean> commonBeanBaseBean) {
                mTvFoodName.setText(commonBeanBaseBean.getData().getName());
                mTvFoodEffect.setText(commonBeanBaseBean.getData().getEffect());
                mTvFoodCook.setText(commonBeanBaseBean.getData().getWay());

                mCommentRecyclerViewAdapter.addCommentLists(commonBeanBaseBean.getData().getHealthCommentModel());
                mCommentRecyclerViewAdapter.notifyDataSetChanged();
            }
        };

        HttpMethods.getHttpMethods().getCommonParticulars(new ProgressSubscriber(onNextListener, this), id);
    }


    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        // mTitle is assigned here for initData to use. The toolbar starts transparent, which
        // matches the alpha of 0 the scroll listener gives at the top.
        mTitle = findTitleTextView();
        mToolbar = findViewById(R.id.toolbar_food_particulars_bar);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
