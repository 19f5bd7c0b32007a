/*
 * Shows a two-column grid of courses, loaded page by page from the server with pull-to-refresh and
 * load-more, and filtered by gender and level through drop-down popups. The first load runs
 * through the refresh path: loadData calls autoRefresh, whose listener resets page and calls
 * getCourseList. Filter choices change the shared course object, reset page and request again.
 * Each reply is applied only if it belongs to the newest request: a page-0 reply replaces the
 * list, any later page is appended, and load-more is switched off once the server's total page
 * count is reached.
 */
package com.cyrorel.trainer.fitness.fragment.yoga;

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
 * 家庭瑜伽
 */
@SuppressLint("ValidFragment")
public class FamilyFragment extends BaseFragment {

    /**
     * Backs the adapter. It is cleared on a page-0 reply and appended to otherwise, and loadData
     * starts a load only while it is empty.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    /**
     * Cached root view: onCreateView inflates it and runs the init methods only while it is null,
     * so listeners and the EventBus registration are not repeated.
     */
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvTime, mTvVolume, mTvSex, mTvClass;
    /**
     * Holds whichever popup was opened last, the gender one or the level one, and the item
     * handlers dismiss it.
     */
    private PopupWindow mSexPopupWindow;

    /**
     * Used only to work out the horizontal offset of the popups.
     */
    private int width;

    /**
     * onVisible and onInvisible can run before onCreateView, while the views are still null, so
     * loadData and onInvisible check this flag first.
     */
    private boolean viewInitialized = false;

    /**
     * Zero-based page sent with the next request. Refresh and filter choices reset it to 0, and
     * only a successful reply advances it.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数

    @SuppressLint("ValidFragment")
    public FamilyFragment(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public FamilyFragment() {
    }

    /**
     * Goes through loadData, so becoming visible refreshes only when nothing has been loaded yet.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            // Stops the refresh indicator if the page is hidden while a refresh is running.
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // Read back from the arguments so an instance built with the no-argument constructor
            // still has the width.
            width = getArguments().getInt("width");
            // Built before initData because the loadData call there can start a request that
            // serializes it.
            course = new Course(topCourseYogaTypeId, courseFamilyTypeId);
            // The order matters: initData uses the views found here, and initEvent attaches a
            // listener to the adapter that initData creates.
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
        // Registered once per instance, because of the null check in onCreateView, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        int space = 6;
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(space, space, true));

        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        // Two columns.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // Covers the case where onVisible fired before the view existed and loadData skipped the
        // load then.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // The position indexes the same list the adapter shows, so it stays valid because
                // that list is only changed just before notifyDataSetChanged.
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page first makes the request ask for page 0 and makes its reply
                // replace the list instead of appending.
                page = 0;
                getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Uses the current page, which the last successful reply has already advanced to
                // the next unloaded page.
                getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 性别选择
                addSexPopupWindow();
            }
        });

        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 级别
                addClassPopupWindow();
            }
        });

        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时间
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                // Only shows a toast and recolors the label; no request is sent and the filter
                // body is unchanged.
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销量
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

    }

    /**
     * Delivered on the main thread; it only logs the received value.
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
        if (viewInitialized) { // 初始化完成 才能加载数据
            if (isVisible) { // 可见
                if (mFitnessLists.size() == 0) {
                    // autoRefresh fires the OnRefreshListener set in initEvent, which resets page
                    // and calls getCourseList.
                    mRefreshLayout.autoRefresh();
                }
            }
        }
    }

    /**
     * Serialized as the JSON body of every list request; the popup handlers set its gender and
     * level so later requests carry the chosen filter.
     */
    private Course course;
    private String topCourseYogaTypeId = "3";

    private String courseFamilyTypeId = "12";
    /**
     * 获取课程列表
     */
    private void getCourseList(String topCourseYogaTypeId, String courseFamilyTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;

        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>> subscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> courseBeans) {
                // Example: a refresh sends request 1, then the user picks 男, which sends request
                // 2. When reply 1 arrives, 1 != 2 and it is dropped, so it cannot overwrite the
                // filtered list.
                if (request != lastRequest) {
                    return;
                }
                if ("success".equalsIgnoreCase(courseBeans.getStatus())) {
                    // page is read when the reply arrives; a page-0 reply replaces the list and
                    // re-enables load-more, which an earlier last page may have switched off.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(courseBeans.getData());
                    } else {
                        mFitnessLists.addAll(courseBeans.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // A reply whose status is not success leaves the list, the page and the
                    // load-more state unchanged.
                    page++;

                    // page has already been advanced past the page just loaded, so with
                    // getTotalPages() = 3 the requests go out for pages 0, 1 and 2, and
                    // load-more is switched off after the third reply brings page to 3.
                    if (page >= courseBeans.getTotalPages()) { // 总页数已满
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };
        Gson g = new Gson();
        // The body is built from the course field alone; page and pageSize travel as separate
        // arguments of the call below.
        String gsonString = g.toJson(course);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gsonString);
        // The value of page sent here is the one current at send time, before any reply advances
        // it.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<>(subscriberOnNextListener, getActivity(), mRefreshLayout), pageSize, page, requestBody);
    }

    /**
     * 弹出性别Pop
     */
    private void addSexPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        // Each open builds a new popup and replaces the shared reference, which the item handlers
        // below then dismiss.
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        mSexPopupWindow.setFocusable(true);
        // 设置背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAll = view.findViewById(R.id.tv_pop_sex_all);
        TextView tvMan = view.findViewById(R.id.tv_pop_sex_m);
        TextView tvWoman = view.findViewById(R.id.tv_pop_sex_w);

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // The filter is set and page reset before getCourseList because that call
                    // serializes course and reads page while building the request. null is used
                    // for 全部.
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // 男 maps to "1" and 女 (below) to "0".
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        int margin = width / 4;
        // Example: width 1080 gives margin 270, and 270 / 4 gives an x offset of 67 under integer
        // division, so the popup opens slightly right of the label.
        mSexPopupWindow.showAsDropDown(mTvSex, margin / 4, 0);
    }

    /**
     * 弹出等级Pop
     */
    private void addClassPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        // Reuses the same field as the gender popup, so the level handlers below dismiss this
        // window.
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        mSexPopupWindow.setFocusable(true);
        // 设置背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAll = view.findViewById(R.id.tv_pop_class_all);
        TextView tvPrimary = view.findViewById(R.id.tv_pop_class_primary);
        TextView tvMiddle = view.findViewById(R.id.tv_pop_class_middle);
        TextView tvAdvance = view.findViewById(R.id.tv_pop_class_advanced);

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Same order as in the gender popup: set the level, reset page, then request.
                    // null is used for 全部.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    // The levels map to "1" for 初级, "2" for 中级 and "3" for 高级.
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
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
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseFamilyTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        int margin = width / 4;
        // Same offset as the gender popup, width / 16 in pixels after both integer divisions.
        mSexPopupWindow.showAsDropDown(mTvClass, margin / 4, 0);
    }
}
