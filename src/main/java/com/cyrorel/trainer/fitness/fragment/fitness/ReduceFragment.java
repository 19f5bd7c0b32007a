/*
 * Shows a two-column grid of courses fetched page by page with a POST whose JSON body is the
 * `course` filter. Pull-to-refresh sets `page` to 0 so the reply replaces the list, while
 * load-more sends the current `page` so the reply is appended. The sex and level popups change
 * fields of `course` and restart from page 0. Each request takes a sequence number, and its
 * callback applies the reply only while no newer request has been sent. Data loads automatically
 * only once the view is built, the fragment is visible and the list is empty.
 */
package com.cyrorel.trainer.fitness.fragment.fitness;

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

@SuppressLint("ValidFragment")
public class ReduceFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvTime, mTvVolume, mTvClass, mTvSex;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;

    /**
     * Filled in place by the reply callback and read by the item click handler; its being empty is
     * what lets loadData start an auto-refresh.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    /**
     * Cached so that onCreateView inflates and initialises only once per instance; later calls
     * return the same view with its list, listeners and EventBus registration intact.
     */
    private View view;

    /**
     * Filter object serialised as the request body; built in onCreateView from the two type ids,
     * then its gender and level are changed by the popups.
     */
    private Course course;
    private String topCourseFitnessTypeId = "1";
    private String courseReduceTypeId = "4";
    /**
     * Set in initView; guards onInvisible and loadData from touching views that do not exist yet.
     */
    private boolean viewInitialized = false;
    /**
     * Zero-based index of the next page to request; 0 means the reply replaces the list. It is
     * incremented after each successful, current reply.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数

    /**
     * Holds whichever popup was built last, sex or level, since both methods store into this one
     * field.
     */
    private PopupWindow mSexPopupWindow;
    private int width;

    @SuppressLint("ValidFragment")
    public ReduceFragment(int widthPixels) {
        // Kept both in the field and in the arguments, so a recreated instance can read it back in
        // onCreateView.
        this.width = widthPixels;
        Bundle arguments = new Bundle();
        arguments.putInt("width", widthPixels);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public ReduceFragment() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Only starts a refresh when the list is still empty, so returning to this page does not
        // reload.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Before initView has run, mRefreshLayout is still null, so the call is skipped.
        if (viewInitialized){
            mRefreshLayout.finishRefresh();//停止刷新
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order inside matters: width and course are set first, initData creates the adapter
        // and may already request data using course, and initEvent needs that adapter to attach
        // the click listener.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // Restores the width after the framework has recreated the fragment through the
            // no-argument constructor.
            width = getArguments().getInt("width");
            course = new Course(topCourseFitnessTypeId,courseReduceTypeId);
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
        viewInitialized = true;
        mTvTime=view.findViewById(R.id.tv_fitness_time);
        mTvVolume=view.findViewById(R.id.tv_fitness_volume);
        mTvSex=view.findViewById(R.id.tv_fitness_sex);
        mTvClass=view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();
        //注册订阅者
        EventBus.getDefault().register(this);

            mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
            mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
            // Two columns per row.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // Covers the case where the fragment was already visible before its view existed, so
        // onVisible's earlier call did nothing.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        //单击
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // The position indexes mFitnessLists directly, so the detail page receives that
                // course's id and picture URL.
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset so the reply replaces the list and re-enables load-more.
                page = 0;   //为0则返回最新数据
                getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is not reset here, so the reply is appended after the rows already shown.
                getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        //性别选择
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSexPopupWindow();
            }
        });
        //等级选择
        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClassPopupWindow();
            }
        });


        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"时间",Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
                // The posted CourseBean reaches every registered subscriber, including this
                // fragment's own onEvent.
                EventBus.getDefault().post(new CourseBean("111","222","333","444"));
            }
        });
        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"销量",Toast.LENGTH_LONG);
                // Only changes the label colour and shows a toast; no request is sent and course
                // is not changed.
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
            }
        });
    }

    /**
     * MAIN delivery runs the handler on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseBean courseBean) {
        Log.e("=====接收到的值=", courseBean.getTime());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        //判断页面是否初始化完成和是否可见
        if (viewInitialized && isVisible) {
            if (mFitnessLists.size() == 0) {
                // autoRefresh fires the refresh listener set in initEvent, which requests page 0.
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取课程列表
     * @param topCourseFitnessTypeId :一级分类id
     * @param classId                :二级分类id
     * @param pageSize               :每页大小
     */
    private void getCourseList(String topCourseFitnessTypeId, String classId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;

        // The callback captures request and compares it with lastRequest on arrival. Example: a
        // refresh sends request 1, then choosing a sex sends request 2; if the reply to 1 arrives
        // later it is dropped, because lastRequest is already 2.
        SubscriberOnNextListener getCourseListOnNext = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> fitnessCourseListBaseBean) {
                if (request != lastRequest) {
                    return;
                }

                // Any other status leaves the list, page and load-more state unchanged.
                if ("success".equalsIgnoreCase(fitnessCourseListBaseBean.getStatus())) {
                    if (page == 0) {  //返回最新的数据
                        // Clears the finished flag that an earlier last page may have set, so
                        // load-more works again after a refresh or a filter change.
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(fitnessCourseListBaseBean.getData());
                    } else {
                        mFitnessLists.addAll(fitnessCourseListBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    //没有更多数据
                    if (page >= fitnessCourseListBaseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }

                }
            }
        };

        //以post方式请求数据(用json来传递)
        String json = new Gson().toJson(course);
        // Gson omits null fields by default, so choosing all after a filter leaves gender or level
        // out of the JSON entirely.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        // pageSize and the current page go as separate arguments beside the body; page is only
        // advanced in the callback.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<BaseBean<List<FitnessCourseBean>>>(getCourseListOnNext, getActivity(), mRefreshLayout), pageSize, page, body);


    }

    /**
     * 添加性别筛选的弹框.
     */
    private void addSexPopupWindow() {
        // A new popup is inflated on every click. It is shown under mTvSex shifted right by
        // width/4/4 pixels with integer division, for example 1080 gives 270 and then 67.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);

        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        // 设置背景为空才能点击外部消失
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_all = contentView.findViewById(R.id.tv_pop_sex_all);
        TextView tv_m = contentView.findViewById(R.id.tv_pop_sex_m);
        TextView tv_w = contentView.findViewById(R.id.tv_pop_sex_w);

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the label, closes the popup, writes gender, where all is null,
                // 男 is 1 and 女 is 0, then restarts from page 0.
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setGender(null);
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // Same steps as the all option, with gender set to 1.
                    course.setGender("1");
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    // Same steps, with gender set to 0.
                    course.setGender("0");
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);

                }
            }
        });
        // 计算xoff
        int xoff = (width / 4) / 4;

        //显示PopupWindow
        mSexPopupWindow.showAsDropDown(mTvSex, xoff, 0);
    }
    /**
     * 添加等级筛选的弹框.
     */
    private void addClassPopupWindow() {
        // Built like the sex popup and stored in the same field, then shown under mTvClass with
        // the same offset, for example 720 gives 180 and then 45.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);

        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        // 设置背景为空才能点击外部消失
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_all = contentView.findViewById(R.id.tv_pop_class_all);
        TextView tv_1 = contentView.findViewById(R.id.tv_pop_class_primary);
        TextView tv_2 = contentView.findViewById(R.id.tv_pop_class_middle);
        TextView tv_3 = contentView.findViewById(R.id.tv_pop_class_advanced);

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the label, closes the popup, writes level, where all is null
                // and 初级, 中级, 高级 are 1, 2, 3, then restarts from page 0.
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setLevel(null);
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    // Same steps as the all option, with level set to 1.
                    course.setLevel("1");
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    // Same steps, with level set to 2.
                    course.setLevel("2");
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);

                }
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    // Same steps, with level set to 3; the earlier gender choice in course is
                    // kept, so both filters apply together.
                    course.setLevel("3");
                    page = 0;   //为0则返回最新数据
                    getCourseList(topCourseFitnessTypeId, courseReduceTypeId, MainConfig.POST_DATA_PAGE_SIZE);

                }
            }
        });
        // 计算xoff
        int xoff = (width / 4) / 4;

        //显示PopupWindow
        mSexPopupWindow.showAsDropDown(mTvClass, xoff, 0);
    }
}
