/*
 * Shows a two-column grid of fitness courses fetched page by page from the server, with
 * pull-to-refresh, load-more, and gender and level filters chosen from drop-down popups. The
 * Course object holds the shared filter state. It is built once with the fixed type ids, each
 * popup choice changes one of its fields, and every request sends it as the JSON body. The page
 * counter links the calls. Refresh and filter choices reset it to 0 so the reply replaces the
 * list, while load-more keeps it so the reply is appended. The first load runs through autoRefresh
 * once the view exists and the page is visible with an empty list.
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

/**
 * 功能：类别Fragment
 */
@SuppressLint("ValidFragment")
public class FormFragment extends BaseFragment {

    private TextView mTvTime;                   //时间
    private TextView mTvVolume;                //销量
    private TextView mTvSex;                    //性别
    private TextView mTvClass;                  //课程
    /**
     * Root view inflated once and kept. onCreateView reuses it, so initView, initData and
     * initEvent run only on the first call for an instance.
     */
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter. Replies clear or append to it in place and then notify
     * the adapter, so this same list object must be kept.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    /**
     * The request body is built from course, which takes these two ids once in onCreateView.
     */
    private String topCourseFitnessTypeId = "1", courseFormTypeId = "5";
    /**
     * Set in initView; loadData and onInvisible check it so they do not touch mRefreshLayout
     * before it has been found.
     */
    private boolean viewInitialized = false;
    /**
     * page is the index of the next page to request, starting at 0. width is only used to offset
     * the popups.
     */
    private int page = 0, width;
    private int lastRequest = 0; // 已发出的课程列表请求数
    /**
     * Holds whichever popup was opened last, sex or level. The item handlers in both popups
     * dismiss through it.
     */
    private PopupWindow mSexPopupWindow;        //自定义
    /**
     * Filter state sent as the request body. Gender and level are set to null when the all choice
     * is picked.
     */
    private Course course;

    /**
     * Stores width in the field and also in the arguments bundle, so an instance recreated through
     * the empty constructor can read it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FormFragment(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public FormFragment() {
    }

    /**
     * loadData only starts a refresh when the list is still empty, so returning to a page that
     * already has courses does not reload it.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    /**
     * Ends any running refresh animation when the page is hidden. This is skipped until initView
     * has found the refresh layout.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized)
            mRefreshLayout.finishRefresh();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. Later calls return the kept view, so the list, filters and
        // listeners survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // Overwrites width with the bundled value, so a recreated instance gets the width the
            // first one was given.
            width = getArguments().getInt("width");
            // course must exist before initData runs, because its loadData can start a refresh
            // whose request serializes it.
            course = new Course(topCourseFitnessTypeId, courseFormTypeId);

            // Order matters: initData needs the views found by initView, and initEvent needs the
            // adapter and refresh layout prepared by both.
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
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        // The adapter shows mFitnessLists directly, so any change to that list appears once
        // notifyDataSetChanged is called.
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);

        // If the page is not yet visible nothing happens here, and onVisible tries again when it
        // becomes visible.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Opens the detail screen for the tapped course with its id and picture url. position
        // indexes the same list the adapter shows.
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes the reply replace the list instead of appending to it.
                page = 0;
                getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Keeps page as the last successful reply left it, so the reply is appended as the
                // next page.
                getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSexPopupWindow();
            }
        });
        mTvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addClassPopupWindow();
            }
        });

        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a toast, turns the label blue and posts a CourseBean with fixed
                // values on the default EventBus. The course list is not changed.
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
                EventBus.getDefault().post(new CourseBean("111", "222", "333", "444"));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a toast and turns the label blue; no request is sent.
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

    }

    /**
     * autoRefresh fires the onRefresh listener set in initEvent, which resets page and fetches the
     * first page. An empty list is taken to mean nothing has loaded yet, so an empty reply leaves
     * the page eligible for another load on its next visibility.
     */
    private void loadData() {
        if (viewInitialized) {
            if (isVisible && mFitnessLists.size() == 0) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    private void getCourseList(String topCourseFitnessTypeId, String courseFormTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // ProgressSubscriber is given the activity and the refresh layout. onNext applies only
        // replies whose status equals success ignoring case. Any other status leaves the list and
        // page unchanged.
        ProgressSubscriber<BaseBean<List<FitnessCourseBean>>> subscriber = new ProgressSubscriber<BaseBean<List<FitnessCourseBean>>>(new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> baseBean) {
                // A stale reply returns before touching page, the list or the load-more state.
                if (request != lastRequest) {
                    return;
                }
                if ("success".equalsIgnoreCase(baseBean.getStatus())) {
                    // page is read when the reply arrives. A value of 0 comes from a refresh or
                    // filter choice, so load-more is reopened and the list replaced. Any other
                    // value appends the page.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(baseBean.getData());
                    } else {
                        mFitnessLists.addAll(baseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // Advanced only on a successful reply, so a load-more that fails asks for the
                    // same page again.
                    page++;
                    // Load-more is closed once page reaches the total. For example, with
                    // getTotalPages() of 2, loads run at pages 0 and 1, then page becomes 2 and
                    // the check turns true.
                    if (page >= baseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        }, getActivity(), mRefreshLayout);


        // The body carries the current filters. page and pageSize are passed separately to
        // getCourseList.
        String text = new Gson().toJson(course);
        // 创建Request Body
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), text);

        HttpMethods.getHttpMethods().getCourseList(subscriber, pageSize, page, body);
    }


    //性别PopupWindow
    private void addSexPopupWindow() {
        // A new popup is built on each open. The root found in the activity only supplies layout
        // parameters, because attach is false.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvSexAll = view.findViewById(R.id.tv_pop_sex_all);
        TextView tvSexMale = view.findViewById(R.id.tv_pop_sex_m);
        TextView tvSexFemale = view.findViewById(R.id.tv_pop_sex_w);

        tvSexAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice sets the label, closes the popup, sets gender (null for all, 1 or
                // 0), resets page and reloads from the first page.
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvSexMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvSexFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // The popup opens width / 16 to the right of the sex label. For example, a width of 1080
        // gives xPos 270 and an offset of 67 after integer division.
        int xPos = width / 4;
        mSexPopupWindow.showAsDropDown(mTvSex, xPos / 4, 0);
    }

    //难度PopupWindow
    private void addClassPopupWindow() {
        // Built the same way as the sex popup and stored in the same field, but for the level
        // filter with four choices.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvClassAll = view.findViewById(R.id.tv_pop_class_all);
        TextView tvClassPrimary = view.findViewById(R.id.tv_pop_class_primary);
        TextView tvClassMiddle = view.findViewById(R.id.tv_pop_class_middle);
        TextView tvClassAdvanced = view.findViewById(R.id.tv_pop_class_advanced);

        tvClassAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // level is null for all, or 1, 2 or 3 for the three levels. page resets so the
                // reply replaces the list.
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvClassPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvClassMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvClassAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseFitnessTypeId, courseFormTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Uses the same width / 16 offset as the sex popup, placed below the level label.
        int xPos = width / 4;
        mSexPopupWindow.showAsDropDown(mTvClass, xPos / 4, 0);
    }

}
