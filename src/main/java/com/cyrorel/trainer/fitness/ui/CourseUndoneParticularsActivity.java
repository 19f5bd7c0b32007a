/*
 * Shows the details of one order, identified by an orderId Intent extra. If that extra is present,
 * the order is requested and a "success" reply fills the coach, course, schedule, address, price
 * and payment fields and loads two images. The price, total and paid fields all show the course
 * price, and the discount and insurance fields are fixed at ¥0. The user and phone fields are
 * cleared, and the payment time label gets no value. Any other reply status changes nothing and
 * shows no message. The reply callback writes to views, so initView must run before initData.
 */
package com.cyrorel.trainer.fitness.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.CompleteOrderBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未支付课程列表详情页
 */

public class CourseUndoneParticularsActivity extends BaseActivity {


    private ImageView mIvHeader;//头布局
    private TextView mTvName;//教练
    private TextView mTvLevel;//等级
    private ImageView mIvCourse;//课程图片
    private TextView mTvCourseName;//课程名
    private TextView mTvCourseLevel;//课程等级
    private TextView mTvCoursePrice;//课程价格
    private TextView mTvData;//时间
    private TextView mTvUser;//用户
    private TextView mTvTel;//电话
    private TextView mTvSite;//地址
    private TextView mTvPrice;//价格
    private TextView mTvDiscount;//优惠
    private TextView mTvInsurance;//保险
    private TextView mTvAllPrice;//总价
    private TextView mTvPayPrice;//支付价格
    private TextView mTvPayment;//支付方式
    private TextView mTvOrderNumber;//订单编号
    private TextView mTvCreateTime;//创建时间
    private TextView mTvPayTime;//付款时间
    /**
     * -1 is the "no order" sentinel that initData checks; a real order id of -1 could not be told
     * apart from a missing extra.
     */
    private int orderId=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_undone_particulars);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        mIvHeader = findViewById(R.id.iv_course_undone_header);
        mTvName = findViewById(R.id.tv_course_undone_name);
        mTvLevel = findViewById(R.id.tv_course_undone_level);
        mIvCourse = findViewById(R.id.iv_course_undone_course);
        mTvCourseName = findViewById(R.id.tv_course_undone_course_name);
        mTvCourseLevel = findViewById(R.id.tv_course_undone_course_level);
        mTvCoursePrice = findViewById(R.id.tv_course_undone_course_price);
        mTvData = findViewById(R.id.tv_course_undone_data);
        mTvUser = findViewById(R.id.tv_course_undone_users);
        mTvTel = findViewById(R.id.tv_course_undone_tel);
        mTvSite = findViewById(R.id.tv_course_undone_sites);
        mTvPrice = findViewById(R.id.tv_course_undone_price);
        mTvDiscount = findViewById(R.id.tv_course_undone_discount);
        mTvInsurance = findViewById(R.id.tv_course_undone_insurance);
        mTvAllPrice = findViewById(R.id.tv_course_undone_all_price);
        mTvPayPrice = findViewById(R.id.tv_course_undone_pay_price);
        mTvPayment = findViewById(R.id.tv_course_undone_payment);
        mTvOrderNumber = findViewById(R.id.tv_course_undone_order_number);
        mTvCreateTime = findViewById(R.id.tv_course_undone_create_time);
        mTvPayTime = findViewById(R.id.tv_course_undone_pay_time);
    }

    @Override
    public void initData() {
        super.initData();
        orderId=getIntent().getIntExtra("orderId",-1);
        // Without an id no request is made, and every view keeps its layout content.
        if(orderId!=-1){
            getOrderDetail(orderId);
        }
    }
    private void getOrderDetail(int id){
        SubscriberOnNextListener listener = new SubscriberOnNextListener<BaseBean<CompleteOrderBean>>() {
            @Override
            public void onNext(BaseBean<CompleteOrderBean> completeOrderBeanBaseBean) {
                if ("success".equalsIgnoreCase(completeOrderBeanBaseBean.getStatus())){
                    // The created date is passed to the Date(long) constructor, so it is read as
                    // milliseconds since the epoch.
                    Date d=new Date(completeOrderBeanBaseBean.getData().getCreatedDate());
                    // A new formatter is made for each reply; it formats in the device's default
                    // time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    mTvName.setText(completeOrderBeanBaseBean.getData().getUserModel().getUsername());
                    mTvLevel.setText(completeOrderBeanBaseBean.getData().getUserModel().getLevel());
                    mTvCourseName.setText("健身:\t"+completeOrderBeanBaseBean.getData().getCourseModel().getTitle());
                    mTvCourseLevel.setText("难度:\t"+completeOrderBeanBaseBean.getData().getCourseModel().getCourseLevel());
                    mTvCoursePrice.setText("价格:\t"+completeOrderBeanBaseBean.getData().getCourseModel().getPrice()+"元");
                    // Start and end are shown as whole hours with ":00" appended. For example,
                    // startTime 9 and endTime 11 give "<teachingTime>    9:00-11:00", with four
                    // spaces after the teaching time.
                    mTvData.setText(completeOrderBeanBaseBean.getData().getTeachingTime()+"    "+completeOrderBeanBaseBean.getData().getStartTime()+":00-"+completeOrderBeanBaseBean.getData().getEndTime()+":00");
                    // The user and phone fields are emptied rather than filled from the reply.
                    mTvUser.setText("");
                    mTvTel.setText("");
                    // The first-tier region and the street address are joined with no separator
                    // between them.
                    mTvSite.setText(completeOrderBeanBaseBean.getData().getAddressModel().getFirstTier()+completeOrderBeanBaseBean.getData().getAddressModel().getAddress());
                    mTvPrice.setText("￥"+completeOrderBeanBaseBean.getData().getCourseModel().getPrice());
                    // The order is charged the course price (CourseBuyActivity sends it as the total
                    // fee), with no discount and no insurance.
                    mTvDiscount.setText("￥0");
                    // Because discount and insurance are both zero, the total and paid amounts
                    // below equal the course price.
                    mTvInsurance.setText("￥0");
                    mTvAllPrice.setText("￥"+completeOrderBeanBaseBean.getData().getCourseModel().getPrice());
                    mTvPayPrice.setText("￥"+completeOrderBeanBaseBean.getData().getCourseModel().getPrice());
                    mTvPayment.setText("支付方式:\t"+completeOrderBeanBaseBean.getData().getPayType());
                    mTvOrderNumber.setText("订单编号:\t"+completeOrderBeanBaseBean.getData().getOrderNo());
                    mTvCreateTime.setText("创建时间:\t"+df.format(d));
                    // Only the label is set; no payment time value is shown.
                    mTvPayTime.setText("付款时间:\t");
                    // The coach portrait goes into the header image and the course picture into
                    // the course image, both as BASE_URL + "static" + path.
                    Glide.with(CourseUndoneParticularsActivity.this)
                            .load(MainConfig.BASE_URL+"static"+completeOrderBeanBaseBean.getData().getUserModel().getPortrait())
                            .apply(MainConfig.options).into(mIvHeader);
                    Glide.with(CourseUndoneParticularsActivity.this)
                            .load(MainConfig.BASE_URL+"static"+completeOrderBeanBaseBean.getData().getCourseModel().getCoursePic())
                            .apply(MainConfig.options).into(mIvCourse);
                }
            }
        };
        // An empty message string is passed to the progress subscriber for this request.
        HttpMethods.getHttpMethods().getOrderDetail(new ProgressSubscriber<>(listener, this, ""), id);
    }

    private void initToolBar() {
        TextView toolBarTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        toolBarTextView.setText("未支付");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
