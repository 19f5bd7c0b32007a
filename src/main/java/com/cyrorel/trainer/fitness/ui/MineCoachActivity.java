/*
 * A form to apply as a private coach, with fields for name, phone, address and ID card, plus a
 * gender picked from a full-screen popup. The submit button reads the name, phone and ID fields at
 * click time. Only when all three are non-empty after trimming does it call submit. submit turns a
 * Sijiao into JSON with Gson, posts it through HttpMethods.getSijiao, and on a "success" status
 * shows a toast and closes the screen. The gender code in `sex` is shared state: the popup writes
 * it and submit reads it.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.SijiaoBean;
import com.cyrorel.trainer.fitness.bean.body.Sijiao;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineCoachActivity extends BaseActivity {

    private EditText et_mine_coach_name;
    private EditText et_mine_coach_tel;
    private EditText et_mine_coach_address;
    private EditText et_mine_coach_card;
    private ConstraintLayout sexx;
    private TextView gender;
    /**
     * "1" matches the 男 choice and "0" the 女 choice. Only the popup changes it, so a user who
     * never opens the popup submits "1".
     */
    private String sex = "1";
    private PopupWindow popupWindow;
    private Button btn;
    private LinearLayout ll;
    /**
     * Trimmed field text. The button handler reassigns these before calling submit, and submit
     * reads mobile and idCard from here.
     */
    private String mobile = "";
    private String username = "";
    private String idCard = "";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coach);
        // Assigned before initView, because the listeners set up there use it for the popup and
        // toasts.
        context = this;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        et_mine_coach_name = findViewById(R.id.et_mine_coach_name);
        et_mine_coach_tel = findViewById(R.id.et_mine_coach_tel);
        et_mine_coach_address = findViewById(R.id.et_mine_coach_address);
        et_mine_coach_card = findViewById(R.id.et_mine_coach_card);
        sexx = findViewById(R.id.sexx);
        // These reads run during setup, before any typing. The button handler reads the fields
        // again, and submit uses those later values.
        mobile = et_mine_coach_tel.getText().toString().trim();
        username = et_mine_coach_name.getText().toString().trim();
        idCard = et_mine_coach_card.getText().toString().trim();
        gender = findViewById(R.id.gender);
        btn = findViewById(R.id.btn);
        ll = findViewById(R.id.ll);
        sexx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop(ll, context);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the current input at click time
                mobile = et_mine_coach_tel.getText().toString().trim();
                username = et_mine_coach_name.getText().toString().trim();
                idCard = et_mine_coach_card.getText().toString().trim();
                // All three fields are required. Input of only spaces trims to length 0 and gets
                // the toast instead of a request.
                if (username.length() > 0 && mobile.length() > 0 && idCard.length() > 0) {
                    submit();
                } else {
                    Toast.makeText(context, "请填写完整的个人信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call inflates a new full-screen, focusable popup centred on `view` and replaces the
     * `popupWindow` reference. The option handlers below change `sex` and the gender label only
     * while that popup is showing.
     */
    private void initPop(View view, Context context) {
        View popview = LayoutInflater.from(context).inflate(R.layout.gender, null, false);
        TextView nan = popview.findViewById(R.id.nan);
        TextView nv = popview.findViewById(R.id.nv);
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed because the root touch listener can dismiss the popup and
                // set the field to null.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        sex = "1";
                        gender.setText("男");
                        popupWindow.dismiss();
                    }
                }
            }
        });
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        sex = "0";
                        gender.setText("女");
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // A touch on the popup's root dismisses it and drops the reference. Returning false leaves
        // the event unconsumed.
        popview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }


                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private void submit() {
        SubscriberOnNextListener<SijiaoBean> subscriberOnNextListener = new SubscriberOnNextListener<SijiaoBean>() {
            @Override
            public void onNext(SijiaoBean sijiaoBean) {
                // Only the exact status "success" gives the toast and finish. Any other status
                // leaves the form open with no message.
                if (sijiaoBean.getStatus().equals("success")) {
                    Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        // The name is read straight from its field again. The last argument is the user id from
        // the "User" preferences under "UserID", or "" if it is not stored.
        final Sijiao sijiao = new Sijiao(et_mine_coach_name.getText().toString().trim(), sex, mobile, idCard, SharedPreferencesUtil.getStringValue(context, "User", "UserID", ""));
        Gson gson = new Gson();
        String json = gson.toJson(sijiao);
        // The JSON is sent as the request body with content type application/json;charset=utf-8.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        HttpMethods.getHttpMethods().getSijiao(new ProgressSubscriber<SijiaoBean>(subscriberOnNextListener, context), jsonBody);
    }

    private void initToolBar() {
        TextView titleTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        titleTextView.setText("申请私教");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
