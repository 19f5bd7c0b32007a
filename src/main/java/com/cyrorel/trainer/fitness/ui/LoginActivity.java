/*
 * Runs phone-plus-verification-code login. onCreate goes straight to HomePageActivity when the
 * "User" preferences hold isFirst as false; otherwise it builds the form, whose text watchers tint
 * the login button only while both fields have text. Asking for a code starts a 60-second
 * countdown on the get-code text and sends a request, and a failed reply cancels the countdown
 * early. Logging in sends the phone and code, and on success writes the session values that make
 * later launches skip this screen, then opens the home page.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.CodeBean;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.CloseInputUtil;
import com.cyrorel.trainer.fitness.utils.ForbidInputBlankUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtUsername;// 用户名
    private EditText mEtCode;// 验证码
    private TextView mTvGetCode;// 获取验证码
    private TextView mTvRegister;// 快速注册
    private Button mBtnLogin;// 立即登录
    // 倒记时器
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录过（isFirst为false）则直接进入主界面
        if (!SharedPreferencesUtil.getBooleanValue(this, "User", "isFirst", true)) {
            startActivity(new Intent(this, HomePageActivity.class));
            finish();
            // Returning here keeps the layout and listeners from being set up on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);

        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mEtUsername = findViewById(R.id.et_login_username);
        mEtCode = findViewById(R.id.et_login_code);
        mTvGetCode = findViewById(R.id.tv_login_get_code);
        mTvRegister = findViewById(R.id.tv_login_register);
        mBtnLogin = findViewById(R.id.btn_login_login);
        //禁止输入空格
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
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers run this same check, so editing either field re-evaluates the
                // pair: a typed phone with an empty code still leaves the inactive background.
                if (!mEtUsername.getText().toString().isEmpty() && !mEtCode.getText().toString().isEmpty()) {
                    mBtnLogin.setBackgroundResource(R.drawable.ic_login_background);
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.btn_unlogin_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mEtUsername.getText().toString().isEmpty() && !mEtCode.getText().toString().isEmpty()) {
                    mBtnLogin.setBackgroundResource(R.drawable.ic_login_background);
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.btn_unlogin_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked here; the code field may still be empty.
                if (!mEtUsername.getText().toString().isEmpty()) {
                    // 开始倒记时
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
                    };
                    // The timer is started before the request goes out, so the reply handler in
                    // getLoginCode always finds it non-null when it must cancel it.
                    mCountDownTimer.start();
                    getLoginCode(mEtUsername.getText().toString(), "login");
                } else {
                    MainApplication.getInstance().showToast(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                }
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInput();
            }
        });
        // 设置点击回车键登录
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actId, KeyEvent event) {
                // Go from the soft keyboard, or an unspecified action (value 0, the same as
                // IME_NULL), triggers login, and returning true consumes the event.
                if ((actId == EditorInfo.IME_ACTION_GO) || (actId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    // A hardware Enter comes here on key down and again on key up; only the down
                    // logs in.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // 软键盘收起
                    CloseInputUtil.closeInput(LoginActivity.this);
                    isInput();
                    return true;
                }
                // Other actions are left to the default editor handling.
                return false;
            }
        });
        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 判断是否已经输入
     */
    private void isInput() {
        // The phone is checked first, so when both fields are empty only the phone prompt is
        // shown.
        if (mEtUsername.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
        } else if (mEtCode.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
        } else {
            // The verification code is sent as the password value of the login request.
            login(mEtUsername.getText().toString(), mEtCode.getText().toString());
        }
    }

    /**
     * 获取登录验证码
     *
     * @param phone phone
     */
    private void getLoginCode(String phone, String type) {
        // Requests a code for the given phone, with type "login" from the only caller. On a
        // success status the text of get_$0 decides the outcome: 发送成功 shows a toast and lets the
        // countdown run, while anything else shows get_$101 and resets the get-code text at once.
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<BaseBean<CodeBean>>() {
            @Override
            public void onNext(BaseBean<CodeBean> o) {
                // If the status is not success, nothing is shown and the get-code text is unlocked
                // at once, as for a failed send.
                if ("success".equalsIgnoreCase(o.getStatus())) {
                    if ("发送成功".equals(o.getData().get_$0())) {
                        MainApplication.getInstance().showToast(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT);
                    } else {
                        MainApplication.getInstance().showToast(LoginActivity.this, o.getData().get_$101(), Toast.LENGTH_SHORT);
                        // Cancelling stops the remaining ticks, and the next two lines restore the
                        // state onFinish would leave.
                        mCountDownTimer.cancel();
                        mTvGetCode.setText("重新获取");
                        mTvGetCode.setEnabled(true);
                    }
                } else {
                    mCountDownTimer.cancel();
                    mTvGetCode.setText("重新获取");
                    mTvGetCode.setEnabled(true);
                }
            }
        };
        // The reply reaches onNextListener through the ProgressSubscriber.
        HttpMethods.getHttpMethods().getLoginOrRegisterCode(new ProgressSubscriber<BaseBean<CodeBean>>(onNextListener, this), phone, type);
    }

    /**
     * 登录
     */
    private void login(String phone, String password) {
        SubscriberOnNextListener<BaseBean> onNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if ("success".equalsIgnoreCase(baseBean.getStatus())) {
                    // The token, name, header and ID are stored in the "User" preferences next to
                    // isFirst=false, and that flag is what makes onCreate skip this screen on
                    // later starts.
                    SharedPreferencesUtil.putBooleanValue(LoginActivity.this, "User", "isFirst",
                            false);//不是第一次登录
                    SharedPreferencesUtil.putStringValue(LoginActivity.this, "User",
                            "UserToken", baseBean.getToken());
                    SharedPreferencesUtil.putStringValue(LoginActivity.this, "User",
                            "UserName", baseBean.getUserName());
                    SharedPreferencesUtil.putStringValue(LoginActivity.this, "User",
                            "UserHeader", baseBean.getUserHeader());
                    SharedPreferencesUtil.putStringValue(LoginActivity.this, "User",
                            "UserID", baseBean.getId());
                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // home page does not return here.
                    finish();
                } else {
                    MainApplication.getInstance().showToast(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        HttpMethods.getHttpMethods().userLogin(new ProgressSubscriber<BaseBean>(onNextListener, this, "正在登陆..."), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever requested, including the early-return path of
        // onCreate; cancelling keeps ticks from touching views after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    //默认调用finish（），重写退出应用
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as the home item because the toolbar is the support action bar;
        // exit is called, and the default handling still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            MainApplication.getInstance().exit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolBar() {
        TextView title = findTitleTextView();// 获取activity的标题布局
        // Looked up by its own id in this layout rather than through findToolbar, then made
        // transparent.
        Toolbar toolbar = findViewById(R.id.login_toolbar);
        title.setText("登录");//设置标题
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
        toolbar.setNavigationIcon(R.drawable.ic_back);//加载返回箭头按钮
        toolbar.setTitle("");//重置原来的标题
        //设置toolbar为actionbar
        setSupportActionBar(toolbar);
    }
}
