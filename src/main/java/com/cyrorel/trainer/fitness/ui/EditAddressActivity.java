/*
 * Edits a saved contact address that arrives as a LocationBean extra, refreshes its city from the
 * device location, and saves changes to the server as JSON. initData fills the fields from the
 * bean, then starts location(). That call rewrites the location text with the current city once a
 * fix arrives, and tapping that text starts it again. The save menu item checks that every field
 * is filled, refuses input identical to the bean, and then posts the update. On success it returns
 * result code 600 with the launching intent and finishes. locationClient is shared by location()
 * and onDestroy.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.LocationBean;
import com.cyrorel.trainer.fitness.bean.body.AddressAdd;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditAddressActivity extends BaseActivity {

    /**
     * Null when the "location" extra is missing. Saving then only shows the data-failure toast.
     */
    private LocationBean locationBean;
    private Intent intent;
    private LocationClient locationClient;

    protected EditText mEtName, mEtTel, mEtAddress;
    protected TextView mTvLocation;

    /**
     * Sent back to the caller when an update succeeds.
     */
    protected static final int ADDRESS_EDIT_RESULT_CODE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mEtName = findViewById(R.id.et_address_edit_name);
        mEtTel = findViewById(R.id.et_address_edit_tel);
        mEtAddress = findViewById(R.id.et_address_edit_address);
        mTvLocation = findViewById(R.id.tv_address_edit_location);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // The extra must be a LocationBean. A missing extra gives null and the else branch below.
        locationBean = (LocationBean) intent.getSerializableExtra("location");
        if (locationBean != null) {
            mEtName.setText(locationBean.getContactUserName());
            mEtTel.setText(locationBean.getMobile());
            mEtAddress.setText(locationBean.getAddress());
            // Starts with the bean's firstTier. The location listener later overwrites it with the
            // current city.
            mTvLocation.setText(locationBean.getFirstTier());
        } else {
            MainApplication.getInstance().showToast(this, "数据获取失败", Toast.LENGTH_SHORT);
        }
        // Location starts whether or not the bean was found.
        location();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mTvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //定位
                location();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            if (locationBean != null) {
                // checkInput has already shown a toast naming the first empty field, so this
                // branch only returns.
                if (!checkInput()) {
                    return super.onOptionsItemSelected(item);
                } else if (mEtName.getText().toString().equalsIgnoreCase(locationBean.getContactUserName())
                        && mEtTel.getText().toString().equalsIgnoreCase(locationBean.getMobile())
                        && mEtAddress.getText().toString().equalsIgnoreCase(locationBean.getAddress())
                        && mTvLocation.getText().toString().equalsIgnoreCase(locationBean.getFirstTier())) {
                    // Equality ignores case, so changing only letter case (for example "abc" to
                    // "ABC") still counts as unchanged.
                    MainApplication.getInstance().showToast(this, "请更改联系方式或地址", Toast.LENGTH_SHORT);
                } else {
                    // The id and isDefault come from the bean unchanged. The user id comes from
                    // preferences, with "0" when none is stored.
                    updateAddress(locationBean.getId(),
                            mEtAddress.getText().toString(),
                            mEtName.getText().toString(),
                            mTvLocation.getText().toString(),
                            mEtTel.getText().toString(),
                            SharedPreferencesUtil.getStringValue(this, "User", "UserID", "0"),
                            locationBean.getIsDefault());
                }
            } else {
                MainApplication.getInstance().showToast(this, "数据获取失败", Toast.LENGTH_SHORT);
            }
        }
        // Every path, save included, ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order, and only the first empty field is reported. Returns whether all are filled.
     */
    protected boolean checkInput() {
        // isEmpty checks the raw text, so input made only of spaces passes.
        if (mEtName.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
        } else if (mEtTel.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
        } else if (mEtAddress.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(this, "请输入详细地址", Toast.LENGTH_SHORT);
        } else if (mTvLocation.getText().toString().isEmpty()) {
            MainApplication.getInstance().showToast(this, "定位失败，请重新定位", Toast.LENGTH_SHORT);
        } else {
            return true;
        }
        return false;
    }

    private void updateAddress(int id, String address, String contactUserName, String firstTier, String mobile, String userID, int isDefault) {
        // Status is compared to "success" ignoring case. Any other status shows the failure toast
        // and leaves the screen open for another try.
        SubscriberOnNextListener<BaseBean> UpdateAddressOnNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if ("success".equalsIgnoreCase(baseBean.getStatus())) {
                    MainApplication.getInstance().showToast(EditAddressActivity.this, "更新成功", Toast.LENGTH_SHORT);
                    // Hands back the same intent this activity was started with, together with
                    // ADDRESS_EDIT_RESULT_CODE.
                    setResult(ADDRESS_EDIT_RESULT_CODE, intent);
                    finish();
                } else {
                    MainApplication.getInstance().showToast(EditAddressActivity.this, "更新失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        };
        Gson gson = new Gson();
        // Gson serializes AddressAdd from its fields, built in the order of this method's
        // parameters.
        String json = gson.toJson(new AddressAdd(id, address, contactUserName, firstTier, mobile, userID, isDefault));
        // Sent as a JSON body with a UTF-8 media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        // Shows the progress message while the request runs.
        HttpMethods.getHttpMethods().updateAddress(new ProgressSubscriber<>(UpdateAddressOnNextListener, this, "正在更新..."), requestBody);
    }

    /**
     * Each call builds, configures and starts a new client with its own listener, after stopping
     * the one of the call before.
     */
    protected void location() {
        /**
         * 定位
         */
        if (locationClient != null) {
            // Stops the previous client so two clients never deliver fixes into mTvLocation at the
            // same time.
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Asks the location library for coordinates in its bd09ll system.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        // Address details are requested because the listener reads the city from the fix.
        option.setIsNeedAddress(true);//获取当前的地址详细信息和地点语义化信息

        locationClient.setLocOption(option);
        // A new listener instance goes with each new client.
        locationClient.registerLocationListener(new MyLocationListener());
        locationClient.start();

    }

    @Override
    protected void onDestroy() {
        // locationClient is non-null here because initData always calls location() during
        // onCreate.
        super.onDestroy();
        // 停止定位，定位结果不再回调已关闭的页面
        locationClient.stop();
    }

    private void initToolBar() {
        TextView mTvTitleText = findTitleTextView();
        Toolbar toolbar = findToolbar();

        mTvTitleText.setText("编辑地址");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * The location library calls this with each fix from the running client.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String addr = bdLocation.getAddrStr();    //获取详细地址信息
            String country = bdLocation.getCountry();    //获取国家
            String province = bdLocation.getProvince();    //获取省份
            String city = bdLocation.getCity();    //获取城市
            String district = bdLocation.getDistrict();    //获取区县
            String street = bdLocation.getStreet();    //获取街道信息

            // Only the city is shown. It becomes the firstTier sent on save, and checkInput
            // requires it to be non-empty.
            mTvLocation.setText(city);
        }
    }
}
