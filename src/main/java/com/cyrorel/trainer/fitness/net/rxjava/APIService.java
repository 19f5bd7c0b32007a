/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation. Each method
 * returns an RxJava Observable that makes the call when subscribed and emits the response as the
 * declared type. Most responses are wrapped in BaseBean, while a few endpoints map straight onto
 * their own bean types. Paths are relative to the base URL set where the Retrofit instance is
 * built, except those starting with a slash, which Retrofit resolves from the host root and so
 * skip any path part of that base URL. Because the interface is package-private, only code in its
 * own package can use it.
 */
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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 描述：网络接口
 */

interface APIService {

    @GET("authenticate/getNewToken")
    Observable<BaseBean> getToken(@Query("uid") Long uid);

    //登录
    @POST("login")
    Observable<BaseBean> userLogin(@HeaderMap Map<String, String> options);

    //注册
    @POST("mobile/user/register")
    Observable<BaseBean> userRegister(@Body RequestBody route);

    //首页
    @GET("courseType/courseTypeList")
    Observable<HomeBean> getHomeData();

    //获取默认地址
    @GET("address/getDefaultAddress")
    Observable<BaseBean<LocationBean>> getDefaultLocation(@Query("userId") String userId);

    //获取收货的住址
    @GET("address/getAddressList")
    Observable<BaseBean<List<LocationBean>>> getMineLocation(@Query("userId") String userId);

    //设置默认地址
    @POST("address/setDefaultAddress")
    Observable<BaseBean> setDefaultAddress(@Query("addressId") int addressId, @Query("userId") int userId);

    //删除地址
    @POST("address/deleteAddress")
    Observable<BaseBean> setDeleteAddress(@Query("addressId") int addressId, @Query("secondId") int secondId);

    //课程-列表
    @POST("course/courseList")
    Observable<BaseBean<List<FitnessCourseBean>>> getCourseList(@Query("size") int size, @Query("page") int page, @Body RequestBody route);

    //课程-列表-详情
    @GET("course/getCourseDetail")
    Observable<BaseBean<FitnessCourseBean>> getCourseParticulars(@Query("id") Long id);

    //附近教练列表
    @POST("map/mapList")
    Observable<BaseBean<List<NearbyCoachBean>>> getNearbyCoachList(@Body RequestBody route);

    //获取视频列表
    @GET("api/video/videoList")
    Observable<BaseBean<List<FoodBean>>> getVideoList(@Body RequestBody route);

    //获取所有的美食,还有类型的美食
    @POST("api/foodMenu/foodList")
    Observable<BaseBean<List<FoodBean>>> getFoodList(@Query("size") int size, @Query("page") int page, @Body RequestBody route);

    //获取美食视频详情
    @GET("api/foodMenu/foodDetail")
    Observable<BaseBean<FoodBean>> getFoodParticulars(@Query("id") Long id);

    //发表美食评论
    @POST("api/foodMenu/releaseComments")
    Observable<BaseBean> releaseFoodComments(@Body RequestBody route);

    //获取健身常识的所有发布文章
    @POST("api/commonSense/commonSenseList")
    Observable<BaseBean<List<CommonBean>>> getCommonList(@Query("page") int page, @Query("size") int size);

    //获取健身常识详情
    @GET("api/commonSense/commonSenseDetail")
    Observable<BaseBean<CommonBean>> getCommonParticulars(@Query("id") Long id);

    //发表健身常识评论
    @POST("api/commonSense/releaseComments")
    Observable<BaseBean> releaseCommonComments(@Body RequestBody route);

    //获取圈子里的分类类型
    @GET("api/circleType/circleTypeList")
    Observable<BaseBean<List<CircleTypeBean>>> getCircleType(@Query("typeId") int typeId);

    //微信支付
    @POST("order/unifiedOrders/weixin")
    Observable<BaseBean<WeiPayBean>> postWeiPayOrders(@Body RequestBody route);

    //支付宝支付
    @POST("order/unifiedOrders/alipay")
    Observable<BaseBean<String>> postAlipayOrders(@Body RequestBody route);


    //下订单生成订单
    @POST("order/unifiedOrders/placeAnOrder")
    Observable<BaseBean<OrderBean>> postOrders(@Body RequestBody route);

    //添加地址
    @POST("address/addAddress")
    Observable<BaseBean<AddressBean>> addAddress(@Body RequestBody route);

    //修改地址
    @POST("address/updateAddress")
    Observable<BaseBean> updateAddress(@Body RequestBody route);

    /**
     * 完成的订单获取
     *
     * @param userId id
     * @param state  订单状态
     * @param size   每页条数
     * @param page   页码
     * @return
     */
    @GET("order/getIsCompleteOrder")
    Observable<BaseBean<List<CompleteOrderBean>>> getIsCompleteOrder(@Query("userId") String userId,
                                                                     @Query("state") String state,
                                                                     @Query("size") int size,
                                                                     @Query("page") int page);

    /**
     * 未完成的订单获取
     *
     * @param userId id
     * @param size   每页条数
     * @param page   页码
     * @return
     */
    @GET("order/getUnPayOrderList")
    Observable<BaseBean<List<CompleteOrderBean>>> getUnPayOrderList(@Query("userId") String userId,
                                                                    @Query("size") int size,
                                                                    @Query("page") int page);

    /**
     * 订单详情获取
     *
     * @param orderId 订单号
     * @return
     */
    @GET("order/getOrderDetail")
    Observable<BaseBean<CompleteOrderBean>> getOrderDetail(@Query("orderId") int orderId);


    //搜索
    @GET("es/search")
    Observable<SearchBean> getSearch(@Query("queryString") String queryString);


    //获取验证码
    @GET("mobile/mess/send")
    Observable<BaseBean<CodeBean>> getLoginOrRegisterCode(@Query("mobile") String mobile, @Query("tplName") String tplName);

    //获取用户详情
    @GET("mobile/user/userDetail")
    Observable<BaseBean<UserDataBean>> getUserData(@Query("id") Long id, @Query("useFor") String[] useFor);

    //上传图片
    @Multipart
    @POST("attachment/uploadFile")
    Observable<BaseBean> postPhotos(@Query("id") String id,
                                    @Query("useFor") String useFor,
                                    @PartMap Map<String, RequestBody> files);


    //上传头像图片
    @Multipart
    @POST("attachment/uploadFile")
    Observable<HeanderBean> postHeadPhoto(@Query("id") String id,
                                          @Query("useFor") String useFor,
                                          @Part MultipartBody.Part file);

    //更新头像图片
    @POST("mobile/user/updateOrUploadPortrait")
    Observable<HeanderBean2> postHeandPhoto2(@Query("uid") String id,
                                             @Query("portrait") String portrait);



    //申请教练
    @POST("/mobile/user/applyCoach")
    Observable<SijiaoBean> getSijiao(@Body RequestBody route);

    //获取用户详细信息
    @GET("mobile/user/userDetail")
    Observable<MyMsgBean> getMyMsg(@Query("id") String id);

    //获取消息列表
    @GET("message/list")
    Observable<MsgBean> getMsg(@Query("type") String type,
                               @Query("page") int page,
                               @Query("size") int size);

    //获取圈子所有数据
    @GET("api/life/lifeList")
    Observable<BaseBean<List<DynamicBean>>> getLifeList(@Query("page") int page,
                                                        @Query("size") int size);

    //获取个人圈子
    @GET("api/life/myLifeList")
    Observable<MyDongtaiBean> getMydongtai(@Query("uid") String id);

    //获取圈子评论
    @GET("api/lifeComment/getLifeComment")
    Observable<BaseBean<List<DynamicCommentBean>>> getLifeCommentList(@Query("lifeId") int lifeId);

    //提交圈子照片
    @Multipart
    @POST("api/circleAttachment/uploadLifeFile")
    Observable<SubmitBean> submitMydongtai(@Query("id") String id,
                                           @Query("useFor") String useFor,
                                           @Part MultipartBody.Part file);

    //提交圈子消息
    @POST("/api/life/putLife")
    Observable<SubmitBean2> submitMydongtai2(@Body RequestBody body);

    //点赞
    @POST("/api/lifeComment/putPraise")
    Observable<BaseBean> like(@Query("lifeId") String id);

}
