/*
 * Registers a user with a phone number and a verification code, then logs them in with the same
 * values. Tapping the get-code text asks the server to send a code and starts a 60-second
 * countdown that disables the text. A failed send cancels the countdown early so another code can
 * be requested. Tapping register checks that both fields are non-empty and posts the pair as JSON;
 * on success it calls the login request. A successful login stores the token and user details in
 * the "User" preferences, opens the home page and finishes this screen.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.CodeBean;
import com.cyrorel.trainer.fitness.bean.body.UserRegister;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.CloseInputUtil;
import com.cyrorel.trainer.fitness.utils.ForbidInputBlankUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @describe:注册界面
 */

public class RegisterActivity extends BaseActivity {
    private EditText mEtUsername;//用户名
    private EditText mEtCode;//验证码
    private TextView mTvGetCode;//获取验证码
    private Button mBtnRegister;//注册登录
    /**
     * A new timer is created on each get-code tap. The send callback cancels it on failure, and
     * onDestroy cancels it so no tick updates the views after the screen is gone.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 初始化参数
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mEtUsername = findViewById(R.id.et_register_username);
        mEtCode = findViewById(R.id.et_register_code);
        mTvGetCode = findViewById(R.id.tv_register_get_code);
        mBtnRegister = findViewById(R.id.btn_register_register);
        //禁止空格
        ForbidInputBlankUtil.setEditTextInhibitInputSpace(mEtUsername);
        ForbidInputBlankUtil.setEditTextInhibitInputSpace(mEtCode);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is checked before the code, so if both are empty only the phone
                // prompt appears. Neither value is checked beyond being non-empty.
                if (mEtUsername.getText().toString().isEmpty()) {
                    MainApplication.getInstance().showToast(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                } else if (mEtCode.getText().toString().isEmpty()) {
                    MainApplication.getInstance().showToast(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    userRegister(mEtUsername.getText().toString(), mEtCode.getText().toString());
                }
            }
        });

        //获取验证码
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEtUsername.getText().toString().isEmpty()) {
                    MainApplication.getInstance().showToast(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                } else {
                    //禁用验证码获取按钮
                    //倒计时
                    mCountDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTvGetCode.setText(millisUntilFinished / 1000 + "s后重新发送");
                            mTvGetCode.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            mTvGetCode.setText("重新获取");
                            mTvGetCode.setEnabled(true);
                        }
                    }.start();

                    //获取验证码
                    getRegisterCode(mEtUsername.getText().toString(), "register");

                }
            }
        });

        //软键盘
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_GO or an unspecified action is handled. Returning true consumes
                // it, so the default editor handling does not run.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    CloseInputUtil.closeInput(RegisterActivity.this);
                    MainApplication.getInstance().showToast(RegisterActivity.this, "联网", Toast.LENGTH_SHORT);
                    return true;
                }
                return false;
            }
        });
    }

    //获取验证码
    private void getRegisterCode(String mobileNumber, String type) {

        //获取验证码的回调
        SubscriberOnNextListener getLoginOrRegisterCodeListener = new SubscriberOnNextListener<BaseBean<CodeBean>>() {
            @Override
            public void onNext(BaseBean<CodeBean> codeBeanBaseBean) {
                if ("success".equalsIgnoreCase(codeBeanBaseBean.getStatus())) {
                    // Inside a success status, the text in get_$0 decides whether the code was
                    // actually sent. Otherwise the get_$101 text is shown and the countdown is
                    // reset so another code can be requested. A non-success status shows a toast
                    // and resets the countdown the same way.
                    if ("发送成功".equals(codeBeanBaseBean.getData().get_$0())) {
                        MainApplication.getInstance().showToast(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT);
                    } else {
                        MainApplication.getInstance().showToast(RegisterActivity.this, codeBeanBaseBean.getData().get_$101(), Toast.LENGTH_SHORT);
                        mCountDownTimer.cancel();
                        mTvGetCode.setText("重新获取");
                        mTvGetCode.setEnabled(true);
                    }
                } else {
                    MainApplication.getInstance().showToast(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT);
                    mCountDownTimer.cancel();
                    mTvGetCode.setText("重新获取");
                    mTvGetCode.setEnabled(true);
                }
            }
        };

        //获取验证码
        HttpMethods.getHttpMethods().getLoginOrRegisterCode
                (new ProgressSubscriber<>(getLoginOrRegisterCodeListener, RegisterActivity.this), mobileNumber, type);
    }

    //注册登录
    private void userRegister(String mobileNumber, String code) {
        // The login request reuses the phone number as "username" and the verification code as
        // "password". The map is built up front so the register callback can pass it to login.
        Map<String, String> options = new HashMap<>();
        options.put("username", mobileNumber);
        options.put("password", code);
        //自动登录的回调
        SubscriberOnNextListener userLoginOnNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean loginUserBean) {
                if ("success".equalsIgnoreCase(loginUserBean.getStatus())) {
                    // All five values go into the "User" preferences before the home page starts.
                    // This isFirst value of false is the flag MineSettingActivity sets back to
                    // true on logout.
                    SharedPreferencesUtil.putBooleanValue(RegisterActivity.this, "User", "isFirst", false);//是否第一次登录
                    SharedPreferencesUtil.putStringValue(RegisterActivity.this, "User", "UserToken", loginUserBean.getToken());//token令牌
                    SharedPreferencesUtil.putStringValue(RegisterActivity.this, "User", "UserName", loginUserBean.getUserName());//用户名
                    SharedPreferencesUtil.putStringValue(RegisterActivity.this, "User", "UserHeader", loginUserBean.getUserHeader());//头像
                    SharedPreferencesUtil.putStringValue(RegisterActivity.this, "User", "UserID", loginUserBean.getId());//Id
                    Intent intent = new Intent(RegisterActivity.this, HomePageActivity.class);
                    startActivity(intent);
                    // finish removes the registration screen so that Back from the home page does
                    // not return to it.
                    finish();
                } else {
                    // Reached only when registration succeeded but login returned a non-success
                    // status. In that case no preferences are written.
                    MainApplication.getInstance().showToast(RegisterActivity.this, "保存信息失败,请重新登录", Toast.LENGTH_SHORT);
                }
            }
        };

        //注册的回调
        SubscriberOnNextListener userRegisterOnNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean userRegisterBean) {
                if ("success".equalsIgnoreCase(userRegisterBean.getStatus())) {
                    MainApplication.getInstance().showToast(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                    HttpMethods.getHttpMethods().userLogin
                            (new ProgressSubscriber<>(userLoginOnNextListener, RegisterActivity.this), options);
                } else {
                    // An error text containing "已存在" is treated as an already-registered number.
                    // Any other failure is reported as a wrong number or code.
                    if (userRegisterBean.getErrors().contains("已存在")) {
                        MainApplication.getInstance().showToast(RegisterActivity.this, "手机号已注册", Toast.LENGTH_SHORT);
                    } else {
                        MainApplication.getInstance().showToast(RegisterActivity.this, "手机号或验证码错误", Toast.LENGTH_SHORT);
                    }
                }
            }
        };


        // Registration sends the UserRegister object serialized by Gson as a JSON body with a
        // UTF-8 content type. Login passes the options map instead.
        UserRegister userRegister = new UserRegister(mobileNumber, code);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(userRegister);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        HttpMethods.getHttpMethods().userRegister(new ProgressSubscriber<>(userRegisterOnNextListener, RegisterActivity.this), body);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested, when no timer
        // exists yet.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    //初始化ToolBar
    private void initToolBar() {
        TextView mTitle = findTitleTextView();//Title
        // The title goes in the separate title view and the toolbar's own title is blanked. Its
        // background is set transparent.
        Toolbar mToolBar = findViewById(R.id.register_toolbar);
        mTitle.setText("注册");
        mToolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
        mToolBar.setNavigationIcon(R.drawable.ic_back);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
    }
}
