package com.cyrorel.trainer.fitness.config;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyrorel.trainer.fitness.R;

/**
 * 描述：总配置类
 */

public class MainConfig {

    //判断用线上还是线下，true为本地，false为线上
    public static boolean IS_CHOOSE = false;

    //接口地址的根域名
    public static final String BASE_URL = System.getProperty("trainer.baseUrl", IS_CHOOSE ? "http://192.168.2.112:8080/" : "http://203.0.113.10:8899/");

    //官方推送详情页的根域名
    public static final String PUSH_URL = System.getProperty("trainer.pushUrl", "http://203.0.113.10:8888/");


    //每次请求的数目
    public static final Integer POST_DATA_PAGE_SIZE = 4;

    //请求数据超时时间
    public static final long POST_DATA_TIMEOUT = 15;

    //返回数据的请求码成功
    public static final String DATA_SUCCESS_CODE = "success";

    //请求用户暂无权限
    public static final int USER_NOT_PERMISSION = 403;

    // 设置相关图片的请求图片规格
    public static RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.ic_default_h)
            .error(R.drawable.ic_default_h)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

}
