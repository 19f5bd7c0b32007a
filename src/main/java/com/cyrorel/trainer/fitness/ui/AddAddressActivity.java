package com.cyrorel.trainer.fitness.ui;

import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.AddressBean;
import com.cyrorel.trainer.fitness.bean.body.AddressAdd;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 添加收货地址：页面、检查和定位同编辑地址，保存时发送addAddress，成功后返回600并关闭
 */
public class AddAddressActivity extends EditAddressActivity {

    @Override
    public void initData() {
        // 没有要编辑的地址（不读"location"），只定位
        location();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            if (checkInput()) {
                addAddress(mEtAddress.getText().toString(),
                        mEtName.getText().toString(),
                        mTvLocation.getText().toString(),
                        mEtTel.getText().toString(),
                        SharedPreferencesUtil.getStringValue(this, "User", "UserID", "0"));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addAddress(String address, String contactUserName, String firstTier, String mobile, String userId) {
        SubscriberOnNextListener<BaseBean<AddressBean>> addAddressOnNextListener = new SubscriberOnNextListener<BaseBean<AddressBean>>() {
            @Override
            public void onNext(BaseBean<AddressBean> baseBean) {
                if ("success".equalsIgnoreCase(baseBean.getStatus())) {
                    MainApplication.getInstance().showToast(AddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT);
                    setResult(ADDRESS_EDIT_RESULT_CODE);
                    finish();
                } else {
                    MainApplication.getInstance().showToast(AddAddressActivity.this, "添加失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        };
        String json = new Gson().toJson(new AddressAdd(address, contactUserName, firstTier, mobile, userId));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        HttpMethods.getHttpMethods().addAddress(new ProgressSubscriber<>(addAddressOnNextListener, this, "正在添加..."), requestBody);
    }
}
