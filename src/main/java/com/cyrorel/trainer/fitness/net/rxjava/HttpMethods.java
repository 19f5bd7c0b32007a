package com.cyrorel.trainer.fitness.net.rxjava;

import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.AddressBean;
import com.cyrorel.trainer.fitness.bean.CircleTypeBean;
import com.cyrorel.trainer.fitness.bean.CodeBean;
import com.cyrorel.trainer.fitness.bean.CommonBean;
import com.cyrorel.trainer.fitness.bean.CompleteOrderBean;
import com.cyrorel.trainer.fitness.bean.DynamicBean;
import com.cyrorel.trainer.fitness.bean.DynamicCommentBean;
import com.cyrorel.trainer.fitness.bean.FitnessCourseBean;
import com.cyrorel.trainer.fitness.bean.FoodBean;
import com.cyrorel.trainer.fitness.bean.HeanderBean;
import com.cyrorel.trainer.fitness.bean.HeanderBean2;
import com.cyrorel.trainer.fitness.bean.HomeBean;
import com.cyrorel.trainer.fitness.bean.LocationBean;
import com.cyrorel.trainer.fitness.bean.MsgBean;
import com.cyrorel.trainer.fitness.bean.MyDongtaiBean;
import com.cyrorel.trainer.fitness.bean.MyMsgBean;
import com.cyrorel.trainer.fitness.bean.NearbyCoachBean;
import com.cyrorel.trainer.fitness.bean.OrderBean;
import com.cyrorel.trainer.fitness.bean.SearchBean;
import com.cyrorel.trainer.fitness.bean.SijiaoBean;
import com.cyrorel.trainer.fitness.bean.SubmitBean;
import com.cyrorel.trainer.fitness.bean.SubmitBean2;
import com.cyrorel.trainer.fitness.bean.UserDataBean;
import com.cyrorel.trainer.fitness.bean.WeiPayBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：网络请求的统一入口，每个方法都在io线程请求，在主线程回调
 */

public class HttpMethods {

    private static HttpMethods mHttpMethods;

    private APIService mApiService;

    private HttpMethods() {
        //设置超时时间
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(MainConfig.POST_DATA_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(MainConfig.POST_DATA_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(MainConfig.POST_DATA_TIMEOUT, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(MainConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(APIService.class);
    }

    //获取单例
    public static synchronized HttpMethods getHttpMethods() {
        if (mHttpMethods == null) {
            mHttpMethods = new HttpMethods();
        }
        return mHttpMethods;
    }

    //io线程请求，主线程回调
    private <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //登录
    public void userLogin(Subscriber<BaseBean> subscriber, Map<String, String> options) {
        toSubscribe(mApiService.userLogin(options), subscriber);
    }

    //注册
    public void userRegister(Subscriber<BaseBean> subscriber, RequestBody body) {
        toSubscribe(mApiService.userRegister(body), subscriber);
    }

    //获取验证码
    public void getLoginOrRegisterCode(Subscriber<BaseBean<CodeBean>> subscriber, String mobile, String tplName) {
        toSubscribe(mApiService.getLoginOrRegisterCode(mobile, tplName), subscriber);
    }

    //首页
    public void getHomeData(Subscriber<HomeBean> subscriber) {
        toSubscribe(mApiService.getHomeData(), subscriber);
    }

    //获取默认地址
    public void getDefaultLocation(Subscriber<BaseBean<LocationBean>> subscriber, String userId) {
        toSubscribe(mApiService.getDefaultLocation(userId), subscriber);
    }

    //获取收货地址列表
    public void getMineLocation(Subscriber<BaseBean<List<LocationBean>>> subscriber, String userId) {
        toSubscribe(mApiService.getMineLocation(userId), subscriber);
    }

    //设置默认地址
    public void setDefaultAddress(Subscriber<BaseBean> subscriber, int addressId, int userId) {
        toSubscribe(mApiService.setDefaultAddress(addressId, userId), subscriber);
    }

    //删除地址
    public void setDeleteAddress(Subscriber<BaseBean> subscriber, int addressId, int secondId) {
        toSubscribe(mApiService.setDeleteAddress(addressId, secondId), subscriber);
    }

    //添加地址
    public void addAddress(Subscriber<BaseBean<AddressBean>> subscriber, RequestBody body) {
        toSubscribe(mApiService.addAddress(body), subscriber);
    }

    //修改地址
    public void updateAddress(Subscriber<BaseBean> subscriber, RequestBody body) {
        toSubscribe(mApiService.updateAddress(body), subscriber);
    }

    //课程列表
    public void getCourseList(Subscriber<BaseBean<List<FitnessCourseBean>>> subscriber, int size, int page, RequestBody body) {
        toSubscribe(mApiService.getCourseList(size, page, body), subscriber);
    }

    //课程详情
    public void getCourseParticulars(Subscriber<BaseBean<FitnessCourseBean>> subscriber, Long id) {
        toSubscribe(mApiService.getCourseParticulars(id), subscriber);
    }

    //附近教练列表
    public void getNearbyCoachList(Subscriber<BaseBean<List<NearbyCoachBean>>> subscriber, RequestBody body) {
        toSubscribe(mApiService.getNearbyCoachList(body), subscriber);
    }

    //美食列表
    public void getFoodList(Subscriber<BaseBean<List<FoodBean>>> subscriber, int size, int page, RequestBody body) {
        toSubscribe(mApiService.getFoodList(size, page, body), subscriber);
    }

    //美食详情
    public void getFoodParticulars(Subscriber<BaseBean<FoodBean>> subscriber, Long id) {
        toSubscribe(mApiService.getFoodParticulars(id), subscriber);
    }

    //发表美食评论
    public void releaseFoodComments(Subscriber<BaseBean> subscriber, RequestBody body) {
        toSubscribe(mApiService.releaseFoodComments(body), subscriber);
    }

    //健身常识列表
    public void getCommonList(Subscriber<BaseBean<List<CommonBean>>> subscriber, int page, int size) {
        toSubscribe(mApiService.getCommonList(page, size), subscriber);
    }

    //健身常识详情
    public void getCommonParticulars(Subscriber<BaseBean<CommonBean>> subscriber, Long id) {
        toSubscribe(mApiService.getCommonParticulars(id), subscriber);
    }

    //发表健身常识评论
    public void releaseCommonComments(Subscriber<BaseBean> subscriber, RequestBody body) {
        toSubscribe(mApiService.releaseCommonComments(body), subscriber);
    }

    //圈子的分类类型
    public void getCircleType(Subscriber<BaseBean<List<CircleTypeBean>>> subscriber, int typeId) {
        toSubscribe(mApiService.getCircleType(typeId), subscriber);
    }

    //微信支付
    public void postWeiPayOrders(Subscriber<BaseBean<WeiPayBean>> subscriber, RequestBody body) {
        toSubscribe(mApiService.postWeiPayOrders(body), subscriber);
    }

    //支付宝支付
    public void postAlipayOrders(Subscriber<BaseBean<String>> subscriber, RequestBody body) {
        toSubscribe(mApiService.postAlipayOrders(body), subscriber);
    }

    //下订单
    public void postOrders(Subscriber<BaseBean<OrderBean>> subscriber, RequestBody body) {
        toSubscribe(mApiService.postOrders(body), subscriber);
    }

    //未完成、已完成的订单
    public void getIsCompleteOrder(Subscriber<BaseBean<List<CompleteOrderBean>>> subscriber, String userId, String state, int size, int page) {
        toSubscribe(mApiService.getIsCompleteOrder(userId, state, size, page), subscriber);
    }

    //待支付的订单
    public void getUnPayOrderList(Subscriber<BaseBean<List<CompleteOrderBean>>> subscriber, String userId, int size, int page) {
        toSubscribe(mApiService.getUnPayOrderList(userId, size, page), subscriber);
    }

    //订单详情
    public void getOrderDetail(Subscriber<BaseBean<CompleteOrderBean>> subscriber, int orderId) {
        toSubscribe(mApiService.getOrderDetail(orderId), subscriber);
    }

    //搜索
    public void getSearch(Subscriber<SearchBean> subscriber, String queryString) {
        toSubscribe(mApiService.getSearch(queryString), subscriber);
    }

    //用户详情
    public void getUserData(Subscriber<BaseBean<UserDataBean>> subscriber, Long id, String[] useFor) {
        toSubscribe(mApiService.getUserData(id, useFor), subscriber);
    }

    //上传头像图片
    public void postHeadPhoto(Subscriber<HeanderBean> subscriber, String id, String useFor, MultipartBody.Part file) {
        toSubscribe(mApiService.postHeadPhoto(id, useFor, file), subscriber);
    }

    //更新头像
    public void postHeadPhoto2(Subscriber<HeanderBean2> subscriber, String uid, String portrait) {
        toSubscribe(mApiService.postHeandPhoto2(uid, portrait), subscriber);
    }

    //申请私教
    public void getSijiao(Subscriber<SijiaoBean> subscriber, RequestBody body) {
        toSubscribe(mApiService.getSijiao(body), subscriber);
    }

    //用户详细信息（私教状态）
    public void getMyMsg(Subscriber<MyMsgBean> subscriber, String id) {
        toSubscribe(mApiService.getMyMsg(id), subscriber);
    }

    //消息列表
    public void getMsg(Subscriber<MsgBean> subscriber, String type, int page, int size) {
        toSubscribe(mApiService.getMsg(type, page, size), subscriber);
    }

    //圈子的生活动态
    public void getLifeList(Subscriber<BaseBean<List<DynamicBean>>> subscriber, int page, int size) {
        toSubscribe(mApiService.getLifeList(page, size), subscriber);
    }

    //个人的生活动态
    public void getMydongtai(Subscriber<MyDongtaiBean> subscriber, String uid) {
        toSubscribe(mApiService.getMydongtai(uid), subscriber);
    }

    //生活动态的评论
    public void getLifeCommentList(Subscriber<BaseBean<List<DynamicCommentBean>>> subscriber, int lifeId) {
        toSubscribe(mApiService.getLifeCommentList(lifeId), subscriber);
    }

    //上传圈子图片
    public void submitMydongtai(Subscriber<SubmitBean> subscriber, String id, String useFor, MultipartBody.Part file) {
        toSubscribe(mApiService.submitMydongtai(id, useFor, file), subscriber);
    }

    //发布圈子消息
    public void submitMydongtai2(Subscriber<SubmitBean2> subscriber, RequestBody body) {
        toSubscribe(mApiService.submitMydongtai2(body), subscriber);
    }

    //点赞
    public void like(Subscriber<BaseBean> subscriber, String lifeId) {
        toSubscribe(mApiService.like(lifeId), subscriber);
    }
}
