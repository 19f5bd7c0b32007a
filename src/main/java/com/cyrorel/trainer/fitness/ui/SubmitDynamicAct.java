package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.SubmitBean;
import com.cyrorel.trainer.fitness.bean.SubmitBean2;
import com.cyrorel.trainer.fitness.bean.body.Submit;
import com.cyrorel.trainer.fitness.bean.body.SubmitNoPic;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发布生活动态：文字加可选的一张图片。有图片时先上传图片，再用返回的地址发布；
 * 发布成功后关闭，DynamicAct在onRestart中重新加载列表。
 */
public class SubmitDynamicAct extends BaseActivity {

    private EditText mEtContent;
    private ImageView mIvPic;
    private Button mBtnSubmit;

    private String mPicPath;   //选择的图片路径，未选为null
    private String userId;

    private static final int CHOOSE_REQUEST = 188; //选择图片请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_dynamic);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mEtContent = findViewById(R.id.et_submit_dynamic_content);
        mIvPic = findViewById(R.id.iv_submit_dynamic_pic);
        mBtnSubmit = findViewById(R.id.btn_submit_dynamic);
    }

    @Override
    public void initData() {
        super.initData();
        userId = SharedPreferencesUtil.getStringValue(this, "User", "UserID", "0");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        //选择图片
        mIvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(SubmitDynamicAct.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)//单选
                        .forResult(CHOOSE_REQUEST);
            }
        });
        //发布
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                if (content.isEmpty()) {
                    MainApplication.getInstance().showToast(SubmitDynamicAct.this, "内容不能为空", Toast.LENGTH_SHORT);
                } else if (mPicPath == null) {
                    submitNoPic(content);
                } else {
                    submitPic(content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CHOOSE_REQUEST) {
            // 只取第一张图片
            mPicPath = PictureSelector.obtainMultipleResult(data).get(0).getPath();
            Glide.with(this).load(mPicPath).into(mIvPic);
        }
    }

    //先上传图片，成功后带图片地址发布
    private void submitPic(final String content) {
        SubscriberOnNextListener<SubmitBean> listener = new SubscriberOnNextListener<SubmitBean>() {
            @Override
            public void onNext(SubmitBean submitBean) {
                if ("success".equalsIgnoreCase(submitBean.getStatus())) {
                    String json = new Gson().toJson(new Submit(content, submitBean.getData(), userId, ""));
                    submit(json);
                } else {
                    MainApplication.getInstance().showToast(SubmitDynamicAct.this, "图片上传失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        };
        File file = new File(mPicPath);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part partFile = MultipartBody.Part.createFormData("file", file.getName(), body);
        HttpMethods.getHttpMethods().submitMydongtai(new ProgressSubscriber<>(listener, this, "正在上传..."), userId, "life", partFile);
    }

    //没有图片直接发布
    private void submitNoPic(String content) {
        submit(new Gson().toJson(new SubmitNoPic(content, userId, "")));
    }

    private void submit(String json) {
        SubscriberOnNextListener<SubmitBean2> listener = new SubscriberOnNextListener<SubmitBean2>() {
            @Override
            public void onNext(SubmitBean2 submitBean2) {
                if ("success".equalsIgnoreCase(submitBean2.getStatus())) {
                    MainApplication.getInstance().showToast(SubmitDynamicAct.this, "发布成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    MainApplication.getInstance().showToast(SubmitDynamicAct.this, "发布失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        };
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        HttpMethods.getHttpMethods().submitMydongtai2(new ProgressSubscriber<>(listener, this, "正在发布..."), requestBody);
    }

    private void initToolBar() {
        TextView title = findTitleTextView();
        Toolbar toolbar = findToolbar();
        title.setText("发布动态");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
