/*
 * Shows the courses for the two fixed type ids "13" and "14" as a two-column grid that is loaded
 * from the server page by page, with pull-to-refresh, load-more and gender and level filters. A
 * single Course object carries the type ids and the current filters, and getCourseList serializes
 * it to JSON on every request, posting it with the page size and the page counter. A reply
 * replaces the list when page is 0 and appends to it otherwise. Only the reply to the most recent
 * request is applied. The first fetch starts through autoRefresh once the view exists, the page is
 * visible and the list is still empty.
 */
package com.cyrorel.trainer.fitness.fragment.kungfu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.FitnessRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.FitnessCourseBean;
import com.cyrorel.trainer.fitness.bean.body.Course;
import com.cyrorel.trainer.fitness.bean.event.CourseBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.CourseParticularsActivity;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;
import com.cyrorel.trainer.fitness.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *全集
 */
@SuppressLint("ValidFragment")
public class QuanjiFra extends BaseFragment{

    /**
     * Inflated once in onCreateView and handed back on later calls, so the initialization steps
     * run a single time per fragment instance.
     */
    private View view;
    //刷新控件
    private SmartRefreshLayout mRefreshLayout;
    //列表控件
    private RecyclerView mRecyclerView;
    //适配器
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    //存储课程列表数据的集合
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    //课程类别id
    private String topCourseKungfuTypeId = "13";
    /**
     * Both ids are fixed for this page and are given to the Course built in onCreateView, which is
     * what the request body is made from.
     */
    private String courseQuanjiTypeId = "14";
    //筛选控件视图
    private TextView mTvTime;
    /**
     * Tapping mTvTime or mTvVolume shows a toast and turns the label blue; neither one changes
     * course or sends a request.
     */
    private TextView mTvVolume;
    private TextView mTvSex;
    private TextView mTvClass;
    //弹出视图
    private PopupWindow mSexPopupWindow;
    //数据提交类
    private Course course;
    //宽度，用于计算弹出框的偏移
    private int width;

    @SuppressLint("ValidFragment")
    public QuanjiFra(int width) {
        // width is used solely for the popup offsets; the arguments keep it for a recreated page.
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public QuanjiFra() {
    }

    //控件是否已初始化
    private boolean viewInitialized = false;
    //分页加载数据的页码数
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数

    /**
     * Runs each time the page becomes visible; loadData fetches only when nothing is loaded yet,
     * so returning to a filled page keeps its rows.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }
    /**
     * Stops a running refresh animation when the page is hidden; the guard is needed because
     * mRefreshLayout is null until initView has run.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized){
            mRefreshLayout.finishRefresh();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later onCreateView the cached view is returned as is, so initData does not register
        // with EventBus a second time, which EventBus rejects with an exception for an already
        // registered subscriber.
        if(null == view) {
            view = inflater.inflate(R.layout.fragment_builder,container,false);
            width = getArguments().getInt("width");
            // This one Course lives as long as the fragment: filter taps change its gender and
            // level in place, and every later request, including refresh and load-more, serializes
            // those current values.
            course = new Course(topCourseKungfuTypeId,courseQuanjiTypeId);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mRefreshLayout = view.findViewById(R.id.swipe_fitness_builder_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_fitness_builder);
        // loadData and onInvisible check this flag before touching mRefreshLayout.
        viewInitialized = true;
        mTvTime = view.findViewById(R.id.tv_fitness_time);
        mTvVolume = view.findViewById(R.id.tv_fitness_volume);
        mTvSex = view.findViewById(R.id.tv_fitness_sex);
        mTvClass = view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with the unregister in onDestroy, so the fragment receives CourseBean events from
        // here until it is destroyed.
        EventBus.getDefault().register(this);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6,6,true));
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(),mFitnessLists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        //设置布局管理器
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //设置adapter
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // viewInitialized is already true here, so this starts the first load if the page is
        // visible now; otherwise the call in onVisible starts it later.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        //设置 Adapter 点击监听
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Opens the detail screen for the tapped course, passing the id and picture url of
                // the entry at that adapter position in mFitnessLists.
                Intent intent = new Intent(getActivity(),CourseParticularsActivity.class);
                intent.putExtra("courseId",mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl",mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });
        /*
        * 下拉刷新和上拉加载监听
        * */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes the request ask for the first page and makes its reply
                // replace the list instead of appending to it.
                page = 0;
                getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Uses the page left by the last successful reply: after two pages have loaded,
                // page is 2, so the third page is requested and appended.
                getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        /*
        * 筛选
        * */
        //性别
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, not reused.
                addSexPopupWindow();
            }
        });
        //等级
        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClassPopupWindow();
            }
        });
        //时间
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"时间",Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
                // This fragment is registered, so its own onEvent receives this CourseBean on the
                // main thread and logs its time value.
                EventBus.getDefault().post(new CourseBean("111","222","333","444"));
            }
        });
        //销量
        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"销量",Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
    }

    /**
     * Delivered on the main thread; it only writes the event's time to the log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseBean bean){
        Log.e("=====接收到的值=",bean.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //加载数据
    private void loadData(){
        // Before initView mRefreshLayout is null, and a page that is not visible should not fetch,
        // so both conditions must hold.
        if (viewInitialized && isVisible){
            // Only an empty list triggers a load; autoRefresh fires the refresh listener, which
            // resets page and requests the first page.
            if (mFitnessLists.size()==0){
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /*
*获取课程列表
* @param topKungfuTypeId 课程类别id
* @param quanjiTypeId 课程类别id
* @param pageSize 每页显示的条目数
* */
    private void getCourseList(String topKungfuTypeId, String quanjiTypeId, int pageSize){
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // Each call builds its own listener that captures request, so the reply can be checked
        // against requests sent after it.
        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>> mListListener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>(){
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> listBaseBean) {
                // Example: a filter tap sends request 3 while request 2 is still in flight; when
                // reply 2 arrives lastRequest is 3, so it is dropped and can neither mix rows from
                // the old filter into the list nor advance page.
                if (request != lastRequest) {
                    return;
                }
                // Any other status leaves the list and page unchanged, so the next load-more asks
                // for the same page again.
                if ("success".equalsIgnoreCase(listBaseBean.getStatus())){
                    if (page == 0){
                        // Turns load-more back on after an earlier reply may have turned it off at
                        // the last page, since a refresh or a new filter starts from the
                        // beginning.
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(listBaseBean.getData());
                    }else {
                        mFitnessLists.addAll(listBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    //每次获取数据成功后，都自加1；以便取下一页的数据
                    page++;
                    //当page>=totalPages时，说明已无数据可取，结束加载更多
                    if (page>=listBaseBean.getTotalPages()){
                        // Example: with totalPages 3, the replies for pages 0, 1 and 2 raise page
                        // to 3, and 3 >= 3 stops further load-more; a totalPages of 0 stops it
                        // after the first reply.
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };
        Gson gson = new Gson();
        // new Gson() leaves null fields out, so a filter reset to null by a "全部" option is left
        // out of the JSON rather than sent as null.
        String reqBody = gson.toJson(course);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), reqBody);
        // page is read here, before the reply increments it, so a first request sends 0; the type
        // ids and filters travel in the body, while page size and page are passed as separate
        // arguments.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<>( mListListener,getActivity(),mRefreshLayout),pageSize,page,body);
    }

    /*
    *性别筛选框
    * */
    private void addSexPopupWindow(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex,getActivity().findViewById(R.id.pop_sex_main),false);
        // The gender and level popups share this one field; opening either replaces the reference,
        // and each option handler dismisses the popup the field holds when it is tapped.
        mSexPopupWindow = new MyPopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //可聚焦
        mSexPopupWindow.setFocusable(true);
        //使用透明背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView allSex = contentView.findViewById(R.id.tv_pop_sex_all);
        TextView maleSex = contentView.findViewById(R.id.tv_pop_sex_m);
        TextView femaleSex = contentView.findViewById(R.id.tv_pop_sex_w);
        /*
        * 选择全部
        * */
        allSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is assigned before the popup is shown, so this check holds whenever an
                // option can be tapped.
                if (mSexPopupWindow!=null){
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Null removes the gender condition from the next request body, so courses of
                    // every gender are returned.
                    course.setGender(null);
                    // Page is reset so the reply replaces the list with the first page of the
                    // newly filtered results.
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        /*
        * 选择男
        * */
        maleSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // "1" is sent for the 男 option, and "0" is sent for the 女 option below.
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        /*
        * 选择女
        * */
        femaleSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        int xPos = width / 4;
        // The x offset is width / 16 after two integer divisions: a width of 1080 gives xPos 270
        // and an offset of 67 from the left edge of mTvSex, with the popup placed below it.
        mSexPopupWindow.showAsDropDown(mTvSex,xPos/4,0);
    }

    /*
    *等级筛选框
    * */
    private void addClassPopupWindow(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_class,getActivity().findViewById(R.id.pop_class_main),false);
        // The level popup is stored in mSexPopupWindow too, so the option handlers below check and
        // dismiss the same field.
        mSexPopupWindow = new MyPopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //可聚焦
        mSexPopupWindow.setFocusable(true);
        //使用透明背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView allClass = contentView.findViewById(R.id.tv_pop_class_all);
        TextView primaryClass = contentView.findViewById(R.id.tv_pop_class_primary);
        TextView middleClass = contentView.findViewById(R.id.tv_pop_class_middle);
        TextView advancedClass = contentView.findViewById(R.id.tv_pop_class_advanced);
        /*
         * 选择全部
         * */
        allClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Null removes the level condition from the request body, so courses of every
                    // level are returned.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        /*
         * 选择初级
         * */
        primaryClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    // Levels are sent as "1", "2" and "3" for the 初级, 中级 and 高级 options.
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        /*
         * 选择中级
         * */
        middleClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();

                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        /*
         * 选择高级
         * */
        advancedClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null){
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();

                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId,courseQuanjiTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        int xPos = width / 4;
        // Uses the same width / 16 offset, this time placed below mTvClass.
        mSexPopupWindow.showAsDropDown(mTvClass,xPos/4,0);
    }
}
