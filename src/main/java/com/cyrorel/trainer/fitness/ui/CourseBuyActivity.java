/*
 * Shows a fitness course passed in the launching intent, lets the user pick a service address,
 * creates an order on the server and pays it through Alipay or WeChat Pay. On start, initData
 * fills the views and asks the server for the user's default address. The pay button sends the
 * order through postOrders, and that reply stores order and opens the payment popup. Choosing a
 * method in the popup requests a signed payment payload (info or weiPay) for that order, and the
 * popup's pay button hands it to alipay or WXPay. Click listeners read fields that network
 * callbacks wrote, so each step needs the earlier reply to have arrived. The Alipay call runs on a
 * worker thread and reports back through mHandler.
 */
package com.cyrorel.trainer.fitness.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.alipay.AuthResult;
import com.cyrorel.trainer.fitness.alipay.PayResult;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.FitnessCourseBean;
import com.cyrorel.trainer.fitness.bean.LocationBean;
import com.cyrorel.trainer.fitness.bean.OrderBean;
import com.cyrorel.trainer.fitness.bean.WeiPayBean;
import com.cyrorel.trainer.fitness.bean.body.OrderAlipay;
import com.cyrorel.trainer.fitness.bean.body.OrderPay;
import com.cyrorel.trainer.fitness.bean.body.OrderWeiPay;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Expects a Serializable FitnessCourseBean under the intent extra "course"; every course field
 * shown on screen and sent in the order comes from that bean.
 */
public class CourseBuyActivity extends BaseActivity {

    /**
     * Values of Message.what posted to mHandler: SDK_PAY_FLAG carries the result map of an Alipay
     * SDK call, and SDK_AUTH_FLAG carries an authorization result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private ImageView mIvHeader;
    private TextView mTvName;
    private TextView mTvLevel;
    private ImageView mIvCourse;
    private TextView mTvCourseName;
    private TextView mTvCourseLevel;
    private TextView mTvCoursePrice;
    private TextView mTvCourseTime;
    private TextView mTvCourseChoose;
    private TextView mTvCourseTel;
    private TextView mTvCourseAdd;
    private FrameLayout mFrameLayout;
    private TextView mTvReport;
    private TextView mTvDiscount;
    private TextView mTvPay;
    private TextView mTvCourseUserName;
    private TextView mTvCourseSite;
    private ConstraintLayout mConstraintLayout;

    /**
     * Request code sent to AddressActivity, and the result code it must return for
     * onActivityResult to accept the pick; any other pair, such as a cancelled pick, is ignored.
     */
    private final static int COURSE_BUY_REQUEST_CODE = 263;
    private final static int ADDRESS_RESULT_CODE = 600;

    private FitnessCourseBean fitnessCourseBean;
    /**
     * Server order created by postOrders; the popup listeners read its number, subject and total
     * fee, so they rely on that reply having been stored first.
     */
    private OrderBean order;
    /**
     * Id of the default or chosen address; null until getDefaultLocation or onActivityResult sets
     * it, and sent as it stands in the order.
     */
    private Long addressId;
    /**
     * WeChat prepay parameters returned by postWeiPayOrders and consumed by WXPay.
     */
    private WeiPayBean weiPay;

    /**
     * Alipay order string returned by postAlipayOrders; cleared on every method choice, so the pay
     * button never starts Alipay with a string from an earlier request before the new reply lands.
     */
    private String info = "";
    private PopupWindow mPayPopupWindow;
    /**
     * Flags for the method picked in the popup, set so that at most one is true; both false means
     * nothing was chosen, and the pay button then only shows a prompt.
     */
    private boolean pay;
    private boolean wei;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_buy);
        initToolBar();
        // Must run before initData and initEvent, which both use the view fields found here.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mIvHeader = findViewById(R.id.iv_course_buy_header);
        mTvName = findViewById(R.id.tv_course_buy_name);
        mTvLevel = findViewById(R.id.tv_course_buy_level);
        mIvCourse = findViewById(R.id.iv_course_buy_course);
        mTvCourseName = findViewById(R.id.tv_course_buy_course_name);
        mTvCourseLevel = findViewById(R.id.tv_course_buy_course_level);
        mTvCoursePrice = findViewById(R.id.tv_course_buy_course_price);
        mTvCourseTime = findViewById(R.id.tv_course_buy_course_time);

        mTvCourseAdd = findViewById(R.id.tv_course_buy_course_add);

        mFrameLayout = findViewById(R.id.frame_course_buy_course_site);
        mConstraintLayout = findViewById(R.id.constraint_course_buy_course_site);

        mTvCourseUserName = findViewById(R.id.tv_course_buy_course_users);
        mTvCourseTel = findViewById(R.id.tv_course_buy_course_tel);
        mTvCourseSite = findViewById(R.id.tv_course_buy_course_sites);

        mTvPay = findViewById(R.id.tv_course_buy_pay);
        mTvDiscount = findViewById(R.id.tv_course_buy_discount);

        mTvCourseChoose = findViewById(R.id.tv_course_buy_course_choose);

    }

    @Override
    public void initData() {
        super.initData();

        // Null when the extra is missing, in which case the block below leaves the views as laid
        // out.
        fitnessCourseBean = (FitnessCourseBean) getIntent().getSerializableExtra("course");

        if (fitnessCourseBean != null) {
            // Image URLs join BASE_URL, the literal "static" and the relative path stored in the
            // bean.
            Glide.with(this).load(MainConfig.BASE_URL + "static" + fitnessCourseBean.getUserModel().getPortrait()).apply(MainConfig.options).into(mIvHeader);
            Glide.with(this).load(MainConfig.BASE_URL + "static" + fitnessCourseBean.getCoursePicUrl()).apply(MainConfig.options).into(mIvCourse);
            mTvName.setText(fitnessCourseBean.getUserModel().getUsername());
            mTvLevel.setText(fitnessCourseBean.getUserModel().getLevel());
            mTvCourseName.setText("健身:\t" + fitnessCourseBean.getTitle());
            mTvCourseLevel.setText("难度:\t" + fitnessCourseBean.getCourseLevel());
            mTvCoursePrice.setText("价格:\t" + fitnessCourseBean.getPrice() + "元");
            // Hours are whole numbers, so startTime 9 and endTime 11 render as "9:00-11:00".
            mTvCourseTime.setText("时间:\t" + fitnessCourseBean.getStartTime() + ":00-" + fitnessCourseBean.getEndTime() + ":00");
        }

        // Falls back to "0" when no UserID is stored, so the lookup is then made for user id "0".
        getDefaultLocation(SharedPreferencesUtil.getStringValue(this, "User", "UserID", "0"));

    }

    @Override
    public void initEvent() {
        super.initEvent();

        mTvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the order fields at tap time: the chooser text as detail, the current
                // addressId, the stored user id parsed to a Long (missing gives 0), the coach id
                // from the course's user model, and a device tag such as "ANDROID" plus release
                // "9" giving "ANDROID9".
                postOrders(fitnessCourseBean.getPrice(), fitnessCourseBean.getTitle(), mTvCourseChoose.getText().toString(), fitnessCourseBean.getStartTime(), fitnessCourseBean.getEndTime(), fitnessCourseBean.getId(), addressId, Long.parseLong(SharedPreferencesUtil.getStringValue(CourseBuyActivity.this, "User", "UserID", "0")), fitnessCourseBean.getUserModel().getId(), "ANDROID" + Build.VERSION.RELEASE);
            }
        });

        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseBuyActivity.this, AddressActivity.class);
                // The chosen address returns through onActivityResult under
                // COURSE_BUY_REQUEST_CODE.
                startActivityForResult(intent, COURSE_BUY_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COURSE_BUY_REQUEST_CODE && resultCode == ADDRESS_RESULT_CODE) {
            LocationBean locationBean = (LocationBean) data.getSerializableExtra("location");
            if (locationBean != null) {
                // Overwrites any default address set by getDefaultLocation, so the later write
                // decides which address the order uses.
                addressId = new Long(locationBean.getId());
                mTvCourseAdd.setVisibility(View.GONE);
                mConstraintLayout.setVisibility(View.VISIBLE);
                mTvCourseUserName.setText(locationBean.getContactUserName());
                mTvCourseTel.setText(locationBean.getMobile());
                // The address line is the first-tier region text followed directly by the detail
                // address, with no separator.
                mTvCourseSite.setText(locationBean.getFirstTier() + locationBean.getAddress());
            }
        }
    }

    private void getDefaultLocation(String userId) {
        SubscriberOnNextListener<BaseBean<LocationBean>> onNextListener = new SubscriberOnNextListener<BaseBean<LocationBean>>() {
            @Override
            public void onNext(BaseBean<LocationBean> locationBeanBaseBean) {
                if ("success".equalsIgnoreCase(locationBeanBaseBean.getStatus())) {
                    // Data status 2 shows the add-address prompt and hides the card without
                    // touching addressId; status 1 fills the card and sets addressId; any other
                    // value leaves the screen unchanged.
                    if (2 == locationBeanBaseBean.getData().getStatus()) {
                        mTvCourseAdd.setVisibility(View.VISIBLE);
                        mConstraintLayout.setVisibility(View.GONE);
                    } else if (1 == locationBeanBaseBean.getData().getStatus()) {
                        addressId = new Long(locationBeanBaseBean.getData().getId());
                        mTvCourseAdd.setVisibility(View.GONE);
                        mConstraintLayout.setVisibility(View.VISIBLE);
                        mTvCourseUserName.setText(locationBeanBaseBean.getData().getContactUserName());
                        mTvCourseTel.setText(locationBeanBaseBean.getData().getMobile());
                        mTvCourseSite.setText(locationBeanBaseBean.getData().getFirstTier() + locationBeanBaseBean.getData().getAddress());
                    }
                } else {
                    // Reached only when the reply status is not "success", compared ignoring case.
                    MainApplication.getInstance().showToast(CourseBuyActivity.this, "返回数据错误", Toast.LENGTH_SHORT);
                }
            }
        };
        HttpMethods.getHttpMethods().getDefaultLocation(new ProgressSubscriber<BaseBean<LocationBean>>(onNextListener, this), userId);
    }

    /**
     * Builds and immediately shows a full-screen payment sheet over ll_course_buy_main; it runs
     * once per order reply, each time creating a new PopupWindow that replaces mPayPopupWindow.
     */
    private void addPayPopWindow() {
        // The root is passed for layout parameters only; attachToRoot false leaves the view
        // unattached so the popup can own it.
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_pay, findViewById(R.id.pop_pay_main), false);
        mPayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPop));
        LinearLayout llPayClose = view.findViewById(R.id.ll_pop_pay_close);
        final TextView tvZhi = view.findViewById(R.id.tv_pop_pay_zhi);
        final TextView tvWei = view.findViewById(R.id.tv_pop_pay_wei);
        TextView tvPay = view.findViewById(R.id.tv_pop_pay_pay);

        // Focus plus a non-null transparent background lets the popup take the back key and close
        // on it.
        mPayPopupWindow.setFocusable(true);
        mPayPopupWindow.setAnimationStyle(R.style.pop_pay_anim_style);
        mPayPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPayPopupWindow.showAtLocation((View) findViewById(R.id.ll_course_buy_main), Gravity.BOTTOM, 0, 0);

        llPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayPopupWindow.isShowing()) {
                    mPayPopupWindow.dismiss();
                }
            }
        });

        tvZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking Alipay sets the flags, clears info, checks this row and unchecks the
                // WeChat row, then requests the signed string at once; the fee goes as text, so
                // totalFee 99 is sent as "99".
                pay = true;
                wei = false;
                info = "";
                tvZhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alipay, 0, R.drawable.ic_pay_check, 0);
                tvWei.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wei, 0, 0, 0);
                postAlipayOrders(order.getOrderNo(), order.getSubject(), order.getTotalFee() + "", "http://203.0.113.10:8989/w/notifies/alipay");
            }
        });

        tvWei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay = false;
                wei = true;
                info = "";
                tvWei.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wei, 0, R.drawable.ic_pay_check, 0);
                tvZhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alipay, 0, 0, 0);
                // The WeChat request carries the fee as an int instead of text.
                postWeiPayOrders(order.getOrderNo(), order.getSubject(), order.getTotalFee(), "http://203.0.113.10:8989/w/notifies/weixin");
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the Alipay reply has not arrived, info is still empty and the popup closes
                // without starting a payment.
                if (pay) {
                    if (!TextUtils.isEmpty(info)) {
                        alipay(info);
                    }
                    mPayPopupWindow.dismiss();
                } else if (wei) {
                    // Likewise, a null weiPay closes the popup without calling WeChat.
                    if (weiPay != null) {
                        WXPay(weiPay);
                    }
                    mPayPopupWindow.dismiss();
                } else {
                    MainApplication.getInstance().showToast(CourseBuyActivity.this, "请选择支付方式", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The local pay is the request object and shadows the boolean field of the same name; Gson
     * leaves out null fields by default, so a null addressId is absent from the JSON body.
     */
    private void postOrders(int totalFee, String subject, String detailInfo, int startTime, int endTime, Long courseId, Long addressId, Long userId, Long coachId, String deviceId) {
        OrderPay pay = new OrderPay(totalFee, subject, detailInfo, startTime, endTime, courseId, addressId, userId, coachId, deviceId);
        Gson gson = new Gson();
        String payJson = gson.toJson(pay);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), payJson);
        SubscriberOnNextListener<BaseBean<OrderBean>> onNextListener = new SubscriberOnNextListener<BaseBean<OrderBean>>() {
            @Override
            public void onNext(BaseBean<OrderBean> orderBeanBaseBean) {
                // Stores the order without checking the reply status, then opens the popup that
                // reads it.
                order = orderBeanBaseBean.getData();
                addPayPopWindow();
            }
        };
        HttpMethods.getHttpMethods().postOrders(new ProgressSubscriber<BaseBean<OrderBean>>(onNextListener, this, ""), body);
    }

    private void postAlipayOrders(String orderNo, String subject, String totalFee, String notifyUrl) {
        OrderAlipay alipay = new OrderAlipay(orderNo, subject, totalFee, notifyUrl);
        Gson gson = new Gson();
        String payJson = gson.toJson(alipay);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), payJson);
        SubscriberOnNextListener<BaseBean<String>> onNextListener = new SubscriberOnNextListener<BaseBean<String>>() {
            @Override
            public void onNext(BaseBean<String> stringBaseBean) {
                if ("success".equalsIgnoreCase(stringBaseBean.getStatus())) {
                    // Keeps the server-signed order string for the popup's pay button to pass to
                    // alipay.
                    info = stringBaseBean.getData();
                } else {
                    MainApplication.getInstance().showToast(CourseBuyActivity.this, "连接服务器失败", Toast.LENGTH_SHORT);
                }
            }
        };
        HttpMethods.getHttpMethods().postAlipayOrders(new ProgressSubscriber<>(onNextListener, this, ""), body);
    }

    private void postWeiPayOrders(String orderNo, String subject, int totalFee, String notify_url) {
        // Besides the order data, the body carries a fixed client IP string.
        OrderWeiPay orderWeiPay = new OrderWeiPay(orderNo, subject, totalFee, notify_url, "192.168.0.1");
        Gson gson = new Gson();
        String weiJson = gson.toJson(orderWeiPay);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), weiJson);
        SubscriberOnNextListener<BaseBean<WeiPayBean>> onNextListener = new SubscriberOnNextListener<BaseBean<WeiPayBean>>() {
            @Override
            public void onNext(BaseBean<WeiPayBean> weiPayBeanBaseBean) {
                if ("success".equalsIgnoreCase(weiPayBeanBaseBean.getStatus())) {
                    Log.e("========chengg", "0000" + weiPayBeanBaseBean.getData().getAppid());
                    weiPay = weiPayBeanBaseBean.getData();
                } else {
                    MainApplication.getInstance().showToast(CourseBuyActivity.this, "连接服务器失败", Toast.LENGTH_SHORT);
                }
            }
        };
        HttpMethods.getHttpMethods().postWeiPayOrders(new ProgressSubscriber<>(onNextListener, this, ""), body);
    }


    /**
     * The SDK call blocks until it returns a result map, so it runs on a new thread, and the map
     * is posted back as an SDK_PAY_FLAG message for the main thread to show.
     */
    private void alipay(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CourseBuyActivity.this);
                //调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中执行，结果经 mHandler 回到主线程
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private void WXPay(WeiPayBean weiPayBean) {
        // Registers the server-supplied app id before sending; packageValue is the fixed string
        // WeChat app payments use, and every other field is copied from the signed server payload
        // so the signature matches what is sent.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, weiPayBean.getAppid(), false);
        wxApi.registerApp(weiPayBean.getAppid());
        PayReq request = new PayReq();
        request.appId = weiPayBean.getAppid();
        request.partnerId = weiPayBean.getPartnerid();
        request.prepayId = weiPayBean.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = weiPayBean.getNonceStr();
        request.timeStamp = weiPayBean.getTimestamp();
        request.sign = weiPayBean.getSign();
        wxApi.sendReq(request);
    }


    /**
     * Created as a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity, the main thread, letting handleMessage show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus decides which toast appears; "9000" counts as success and
                    // every other value, including null, as failure.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MainApplication.getInstance().showToast(CourseBuyActivity.this, "支付成功", Toast.LENGTH_SHORT);
                    } else {
                        MainApplication.getInstance().showToast(CourseBuyActivity.this, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked") AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code from the result map is shown in both the success and
                        // failure toasts.
                        Toast.makeText(CourseBuyActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(CourseBuyActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Uses BaseActivity's lookups for the title view and toolbar; the toolbar's own title is set
     * to empty so only the custom title text appears.
     */
    private void initToolBar() {
        TextView mTitleTextView = findTitleTextView();
        Toolbar mToolbar = findToolbar();
        mTitleTextView.setText("购买");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
