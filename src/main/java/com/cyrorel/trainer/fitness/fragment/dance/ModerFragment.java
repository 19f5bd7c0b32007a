/*
 * Shows a two-column grid of dance template courses, loaded page by page from the server and
 * filtered by gender and level picked in drop-down popups. A Course object built once in
 * onCreateView holds the filter and is sent as the JSON body of every list request.
 * Pull-to-refresh and filter changes set page to 0 so the reply replaces the list, while load-more
 * keeps page so the reply is appended. A reply is applied only if it answers the latest request,
 * and each applied success advances page and closes load-more once the server's page count is
 * reached. Becoming visible starts an automatic refresh only while the list is still empty.
 */
package com.cyrorel.trainer.fitness.fragment.dance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * 舞蹈模板课程列表
 */
@SuppressLint("ValidFragment")
public class ModerFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter; onNext clears and refills it in place, and item clicks
     * index into it by adapter position, so the two must stay in step.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Seeds the Course filter in onCreateView together with courseModerTypeId, and both are passed
     * to every getCourseList call.
     */
    private String topCourseDanceTypeId = "2"; // 舞蹈分类Id
    private String courseModerTypeId = "9";    // 模板分类Id
    /**
     * Holds whichever popup was opened last, gender or level; the option handlers dismiss it
     * through this field.
     */
    private PopupWindow mSexPopupWindow;
    private TextView mTvTime, mTvVolume, mTvSex, mTvClass;
    private View view;
    /**
     * Set in initView; onInvisible and loadData check it because the visibility callbacks can run
     * before the views have been found.
     */
    private boolean viewInitialized = false;    // 控件已加载
    /**
     * Popups derive their horizontal offset from this width.
     */
    private int width;    // 宽度

    /**
     * Zero-based page sent with each request; 0 means the reply replaces the list, anything higher
     * means it is appended.
     */
    private int page = 0;    // 加载页数
    /**
     * Each getCourseList call takes the next value, so a reply can tell whether a newer request
     * went out after it.
     */
    private int lastRequest = 0; // 已发出的课程列表请求数
    /**
     * Filter body holding the two type ids plus the chosen gender and level, serialized with Gson
     * on every request.
     */
    private Course course;

    @SuppressLint("ValidFragment")
    public ModerFragment(int width) {
        // The width is also stored in the arguments so that a copy recreated through the
        // no-argument constructor gets it back in onCreateView.
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public ModerFragment() {
    }

    /**
     * 显示
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // With an empty list this starts an auto refresh, which runs the onRefresh listener set in
        // initEvent.
        loadData();
    }

    /**
     * 隐藏
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            // Stops a refresh animation left running when the page is hidden; the guard matters
            // because mRefreshLayout is null before initView.
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, so later calls return the same view with its
        // adapter, listeners and loaded list intact. The order matters: initView finds the views,
        // initData needs mRecyclerView and creates the adapter, and initEvent needs that adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            width = getArguments().getInt("width");
            // Only the two type ids are set here; gender and level are set by this fragment only
            // when a popup option is chosen.
            course = new Course(topCourseDanceTypeId, courseModerTypeId);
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
        // Set before initData runs loadData, so the first load can start if the page is already
        // visible.
        viewInitialized = true;

        mTvTime = view.findViewById(R.id.tv_fitness_time);
        mTvVolume = view.findViewById(R.id.tv_fitness_volume);
        mTvSex = view.findViewById(R.id.tv_fitness_sex);
        mTvClass = view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();

        // 设置RecyclerView 类型
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);

        // Starts the first refresh only if the page is already visible; otherwise onVisible does
        // it later.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // The position indexes mFitnessLists directly, which holds because the adapter was
                // built on this same list.
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to the first page so the reply replaces the current list instead of being
                // appended.
                page = 0;
                getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is not reset, so this asks for the page after the last one that loaded.
                getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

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
                // Only shows a toast and tints the label blue; the filter is unchanged and no
                // request is sent.
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the time label, this only shows a toast and tints the label; no request is
                // sent.
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (viewInitialized) {
            // Skips when hidden or when courses are already loaded, so returning to the page does
            // not reload it.
            if (isVisible && mFitnessLists.size() == 0) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取课程列表
     */
    private void getCourseList(String danceTypeId, String moderTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;

        SubscriberOnNextListener getCourseListOnNext = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> data) {
                // Example: a refresh sends request 1, then a gender click sends request 2; if
                // reply 1 arrives last, 1 differs from lastRequest 2 and it is dropped.
                if (request != lastRequest) {
                    return;
                }

                // A non-success status leaves the list, page and load-more state as they were.
                if ("success".equalsIgnoreCase(data.getStatus())) {

                    if (page == 0) {
                        // Reopens load-more, which an earlier last page may have closed.
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(data.getData());
                    } else {
                        mFitnessLists.addAll(data.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();

                    // page advances only here, after a success, so a failed load-more asks for the
                    // same page again.
                    page++;
                    // Worked example: with totalPages 3, successive successes raise page to 1, 2,
                    // 3, and load-more is closed once page reaches 3, after the last page.
                    if (page >= data.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };

        // Serialized on each call, so the latest gender and level chosen in the popups are sent.
        String courseString = new Gson().toJson(course);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), courseString);
        // The page sent is its current value: 0 after a refresh or filter change, otherwise the
        // next unloaded page.
        HttpMethods.getHttpMethods().getCourseList(
                new ProgressSubscriber<>(getCourseListOnNext, getActivity(), mRefreshLayout), pageSize, page, body);
    }

    /**
     * 添加性别弹窗
     */
    private void addSexPopupWindow() {

        // A new popup view and window are built on every click; the new window replaces whatever
        // mSexPopupWindow held.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex,
                getActivity().findViewById(R.id.pop_sex_main), false);
        mSexPopupWindow = new MyPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvSexAll = view.findViewById(R.id.tv_pop_sex_all);
        TextView tvSexMale = view.findViewById(R.id.tv_pop_sex_m);
        TextView tvSexFemale = view.findViewById(R.id.tv_pop_sex_w);

        // 点击全部
        tvSexAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();

                    // A null gender widens the filter to all genders; page 0 makes the reply
                    // replace the list.
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 点击男
        tvSexMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();

                    // The 男 option sends "1" as the gender filter.
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 点击女
        tvSexFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();

                    // The 女 option sends "0" as the gender filter.
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 设置弹窗水平偏移
        int widthPx = width / 4;
        // Example: width 1080 gives widthPx 270 and an x-offset of 67 pixels, because 270 / 4
        // truncates under integer division.
        mSexPopupWindow.showAsDropDown(mTvSex, widthPx / 4, 0);
    }

    /**
     * 添加级别弹窗
     */
    private void addClassPopupWindow() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_class,
                getActivity().findViewById(R.id.pop_class_main), false);
        // Stored in the same field as the gender popup, so the option handlers below dismiss this
        // level popup.
        mSexPopupWindow = new MyPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvClassAll = view.findViewById(R.id.tv_pop_class_all);
        TextView tvClassPrimary = view.findViewById(R.id.tv_pop_class_primary);
        TextView tvClassMiddle = view.findViewById(R.id.tv_pop_class_middle);
        TextView tvClassAdvanced = view.findViewById(R.id.tv_pop_class_advanced);

        // 点击全部
        tvClassAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();

                    // A null level widens the filter to all levels, and page 0 makes the reply
                    // replace the list.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 点击初级
        tvClassPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();

                    // The 初级 option sends "1", 中级 "2" and 高级 "3" as the level filter.
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 点击中级
        tvClassMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();

                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // 点击高级
        tvClassAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();

                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseModerTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        int widthPx = width / 4;
        // Same offset as the gender popup: width / 16, truncated.
        mSexPopupWindow.showAsDropDown(mTvClass, widthPx / 4, 0);
    }

}
