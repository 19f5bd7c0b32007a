/*
 * Shows a two-column, paged list of courses for one fixed pair of course type ids, with
 * pull-to-refresh, load-more, and gender and level filters. A single Course object holds the type
 * ids and the chosen filters, and every request sends it as a JSON body, with the page and page
 * size passed beside it. A refresh or a filter change sets page to 0, so the next successful reply
 * replaces the list, while load-more appends to it. Each successful reply advances page and stops
 * load-more once page reaches the server's total page count, and a request counter drops replies
 * that a newer request has overtaken. Views and listeners are built once per instance, and the
 * first load starts only when the page is set up, visible and still empty.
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
import android.widget.LinearLayout;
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
 * Lint's ValidFragment check is silenced because the class also has a constructor that takes an
 * argument, which the framework does not call when it recreates fragments.
 */
@SuppressLint("ValidFragment")
public class SandaFra extends BaseFragment {
    /**
     * The inflated root is kept across onCreateView calls, so the views, adapter and listeners are
     * set up only once per instance.
     */
    private View view;
    // 控件
    private SmartRefreshLayout mRefreshLayout;   // 刷新控制器
    private RecyclerView mRecyclerView;          // 课程列表
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;  // 适配器
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>(); // 数据源
    private TextView mTvSex;                     // 性别
    private TextView mTvClass;                   // 等级
    private TextView mTvTime;                    // 时间
    private TextView mTvVolume;                  // 销量
    /**
     * Holds whichever filter popup was opened last, gender or level, and the option handlers
     * dismiss it through this field.
     */
    private PopupWindow mSexPopupWindow;

    // 数据
    private String topCourseKungfuTypeId = "13";
    private String courseSandaTypeId = "15";
    /**
     * Set in initView, and checked by onInvisible and loadData because mRefreshLayout is null
     * until then.
     */
    private boolean viewInitialized = false;             // 初始化试图
    /**
     * Zero means the next successful reply replaces the list; it is sent as the page number and
     * rises by one for each successful reply.
     */
    private int page = 0;                         // 给服务器数据时的页
    private int lastRequest = 0; // 已发出的课程列表请求数
    private int width;                            // 宽度，用于计算弹窗偏移
    /**
     * Built from the two type ids in onCreateView and then changed in place by the filters, so a
     * chosen filter stays in force for later refreshes and load-more.
     */
    private Course course;

    @SuppressLint("ValidFragment")
    public SandaFra(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        // onCreateView reads width from these arguments rather than from the field, so the value
        // also reaches an instance that the framework rebuilds with the no-argument constructor.
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public SandaFra() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible it asks for a first load, and loadData does nothing
        // once the list has items.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Guards against the page turning invisible before initView has found the refresh layout.
        if (viewInitialized) {
            mRefreshLayout.finishRefresh();  // 切换时关闭下拉刷新动画
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later call, after the view was dropped but the fragment kept, returns the same view
        // without redoing setup; this also keeps the EventBus registration in initData to once per
        // instance, since EventBus throws on a second registration.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            width = getArguments().getInt("width");
            // Built before initData, whose first load serializes it.
            course = new Course(topCourseKungfuTypeId, courseSandaTypeId);
            // Order matters: initView finds the views that initData and initEvent use, and
            // initData creates the adapter that initEvent attaches the item click to.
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
        mTvTime = view.findViewById(R.id.tv_fitness_time);
        mTvVolume = view.findViewById(R.id.tv_fitness_volume);
        mTvSex = view.findViewById(R.id.tv_fitness_sex);
        mTvClass = view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with the unregister in onDestroy; while registered, CourseBean events reach
        // onEvent.
        EventBus.getDefault().register(this);
        // 给recyclerView初始化网格，给每个item的添加间距以及边距
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // 加载数据
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // 点击事件
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // position indexes mFitnessLists, and the detail screen gets that course's id and
                // picture url.
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });

        //初始化刷新控制器, 下拉刷新和上拉加载的监听事件
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0; // 表示刷新，清空界面
                // With page now 0, a successful reply clears the list and replaces it with the
                // first page.
                getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses the current page, which the last successful reply advanced, so the reply is
                // appended; after a failed or stale reply page stays the same and the same page is
                // asked for again.
                getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }

        });
        // 筛选条件编辑的点击
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSexPopupWindow();
            }
        });
        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClassPopupWindow();
            }
        });
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                // Colors the time label blue and posts a CourseBean on the default bus, which
                // onEvent below receives on the main thread.
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
                EventBus.getDefault().post(new CourseBean("111", "222", "333", "444"));

            }
        });
        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                // Only shows a toast and colors the label; the list and the request body stay as
                // they are.
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseBean bean) {
        // Runs on the main thread, as the annotation asks, and only logs the event's time field.
        Log.e("=====接收到的值=", bean.getTime());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not when the view goes, matches the single registration that
        // initData makes per instance.
        EventBus.getDefault().unregister(this);
    }

    // 请求数据
    private void loadData() {
        // 如果当前界面不可见或者列表项的长度不为0，(当前列表不为空)则不加载数据
        if (viewInitialized && isVisible && mFitnessLists.size() == 0) {
            // autoRefresh shows the pull-down animation and fires the refresh listener set in
            // initEvent, which resets page to 0 and requests the first page.
            mRefreshLayout.autoRefresh();   // 自动模式刷新
        }
    }

    /**
     * 获取课程列表
     *
     * @param topCourseKungfuTypeId 第一级分支
     * @param courseSandaTypeId     第二级对应的课程
     * @param pageSize               每页的条数
     */
    private void getCourseList(String topCourseKungfuTypeId, String courseSandaTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // 请求回调
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> fitnessCourseBeans) {
                // A reply whose request was overtaken is dropped whatever its status, so page and
                // the list follow only the newest request. For example, a refresh numbered 3
                // followed by a gender tap numbered 4: reply 3 is ignored even if it arrives last.
                if (request != lastRequest) {
                    return;
                }
                // Compared without regard to case, so "SUCCESS" also counts.
                if ("success".equalsIgnoreCase(fitnessCourseBeans.getStatus())) {
                    if (page == 0) {
                        // A new first page may have more pages after it, so the end-of-list state
                        // left over from an earlier list is cleared.
                        mRefreshLayout.setLoadmoreFinished(false); // 重置加载更多
                        mFitnessLists.clear();                     // 清空
                        mFitnessLists.addAll(fitnessCourseBeans.getData());
                    } else {
                        mFitnessLists.addAll(fitnessCourseBeans.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();  // 刷新列表
                    page++;
                    // For example, with totalPages 2, the second successful load makes page 2 and
                    // load-more stops. Any status other than "success" leaves the list and page
                    // unchanged.
                    if (page >= fitnessCourseBeans.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true); //如果  page >=   fitnessCourseBeans.getTotalPages() 完毕后，就不加载更多了
                    }

                }
            }
        };
        // 处理post请求
        Gson gson = new Gson();
        // Sends the current Course together with its filters; page and pageSize travel as separate
        // arguments.
        String jsonParams = gson.toJson(course);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParams);
        // page is read at send time, so after a filter tap has reset it to 0, this call asks for
        // the first page.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<>(subscriberOnNextListener, getActivity(), mRefreshLayout), pageSize, page, body);
    }


    /**
     * 性别筛选框
     */
    private void addSexPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The parent is passed only for layout params (attach is false); the popup window hosts
        // the view.
        View view = inflater.inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        // A new window is built on every tap of the label, and the field then points to it for the
        // option handlers.
        mSexPopupWindow = new MyPopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key, and with a background set, a
        // touch outside it closes it.
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAll = view.findViewById(R.id.tv_pop_sex_all);
        TextView tvMale = view.findViewById(R.id.tv_pop_sex_m);
        TextView tvFemale = view.findViewById(R.id.tv_pop_sex_w);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    // Each option updates the label, closes the popup, sets the filter on course
                    // (null drops it), and resets page to 0 so the reply replaces the list.
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // Gender is sent as "1" for 男 and as "0" for 女.
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Example: a width of 1080 gives offsetX 270, and 270 / 4 is 67 in integer division, so
        // the popup drops below the label shifted 67 pixels to the right.
        int offsetX = width / 4;
        mSexPopupWindow.showAsDropDown(mTvSex, offsetX / 4, 0);

    }

    /**
     * 分级筛选框
     */
    private void addClassPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        // Stored in the same field as the gender popup, and the level options below dismiss it
        // through that field.
        mSexPopupWindow = new MyPopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);                                // 设置获取焦点
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   // 设置透明背景
        TextView tvAll = view.findViewById(R.id.tv_pop_class_all);                  // 全部
        TextView tvPrimary = view.findViewById(R.id.tv_pop_class_primary);          // 初级
        TextView tvMiddle = view.findViewById(R.id.tv_pop_class_middle);            // 中级
        TextView tvAdvanced = view.findViewById(R.id.tv_pop_class_advanced);        // 高级
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // null clears the level filter; levels are sent as "1", "2" and "3" for 初级, 中级
                    // and 高级.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseSandaTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Same offset as the gender popup: a sixteenth of width, rounded down twice.
        int offsetX = width / 4;
        mSexPopupWindow.showAsDropDown(mTvClass, offsetX / 4, 0); // 显示
    }
}
