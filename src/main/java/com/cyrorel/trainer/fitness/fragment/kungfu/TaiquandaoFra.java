/*
 * Shows a two-column grid of courses for one fixed pair of type ids, fetched page by page from a
 * server and narrowed by gender and level chosen in drop-down popups. onCreateView inflates the
 * view once and runs initView, initData and initEvent in that order, so views exist before the
 * adapter and listeners attach. loadData starts an auto-refresh when the page is visible and the
 * list is empty. The refresh and load-more listeners call getCourseList, which posts the shared
 * Course filter as JSON with the current page; the reply replaces or extends mFitnessLists and
 * advances page. A filter choice updates course, resets page to 0 and requests again, and
 * lastRequest lets only the newest reply through.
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

@SuppressLint("ValidFragment")
public class TaiquandaoFra extends BaseFragment {
    /**
     * Cached root view; onCreateView returns it on later calls, so inflation and setup run once
     * per fragment instance.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter by reference; item clicks index into it by adapter
     * position, so it changes only together with notifyDataSetChanged.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    /**
     * Both type ids go into the Course built in onCreateView and are passed to getCourseList,
     * whose parameters shadow them; the request body itself is built from course.
     */
    private String topCourseKungfuTypeId = "13";
    private String courseTaiquandaoTypeId = "16";
    /**
     * Set in initView once the views are found; loadData and onInvisible check it so that calls
     * made before initView never touch a null mRefreshLayout.
     */
    private boolean viewInitialized = false;
    /**
     * Zero-based index of the next page to request; reset to 0 on refresh and on each filter
     * choice, incremented after each successful reply.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数

    //筛选
    private Course course;
    /**
     * Holds whichever popup was opened last, the gender one or the level one; both builders assign
     * it and their item handlers dismiss through it.
     */
    private PopupWindow mSexPopupWindow;
    private TextView mTvTime;
    private TextView mTvVolume;
    private TextView mTvSex;
    private TextView mTvClass;
    /**
     * Used only for the popup x offset, width / 4 / 4 with integer division; for example 1080
     * gives 270 and then 67.
     */
    private int width;

    /**
     * width is kept only for the popup offsets, and in the arguments. The suppression silences the
     * lint rule that wants fragments to have only a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public TaiquandaoFra(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public TaiquandaoFra() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Does nothing once items are loaded, so returning to the page keeps the list instead of
        // reloading it.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            // Ends a refresh animation that may still be running when the page is hidden.
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            width = getArguments().getInt("width");
            // Built before initView and initData so any request started during setup serializes a
            // non-null filter.
            course = new Course(topCourseKungfuTypeId, courseTaiquandaoTypeId);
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
        // initData runs only with the first inflation, so this registration happens once per
        // instance and pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        // The adapter gets mFitnessLists itself, so clearing or adding to that list followed by
        // notifyDataSetChanged updates the grid.
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        GridLayoutManager gd = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gd);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // Covers the case where the page is already visible when the view is first built;
        // otherwise loadData does nothing here and onVisible starts the load later.
        loadData();
    }


    @Override
    public void initEvent() {
        super.initEvent();
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // pos indexes mFitnessLists, the list the adapter shows; the course id and picture
                // URL are passed as extras to the detail screen.
                intent.putExtra("courseId", mFitnessLists.get(pos).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(pos).getCoursePicUrl());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page makes the reply take the replace branch in getCourseList, which
                // clears the list and re-enables load-more.
                page = 0;
                getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is not reset, so this asks for the page after the last one loaded and the
                // reply is appended.
                getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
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
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

                // Posted on the default bus; this fragment's onEvent, registered in initData,
                // receives it on the main thread and logs its time value.
                EventBus.getDefault().post(new CourseBean("111", "222", "333", "444"));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
    }

    // Receives CourseBean events posted via EventBus, on the main thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseBean bean) {
        // Only logs the received value at error level; the list and the filter are left unchanged.
        Log.e("=====接收到的值=", bean.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // autoRefresh triggers the OnRefreshListener set in initEvent, which fetches page 0; all
        // three conditions must hold, so a filled list is never reloaded here.
        if (viewInitialized && isVisible && mFitnessLists.size() == 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void getCourseList(final String topCourseKungfuTypeId, String courseTaiquandaoTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // Called when the ProgressSubscriber built below delivers a reply; that subscriber also
        // gets mRefreshLayout.
        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>> getCourseListOnNext = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> fitnessCourseBeanBaseBean) {
                if (request != lastRequest) {
                    return;
                }
                // A reply whose status is not "success", in any letter case, leaves the list, page
                // and load-more state as they were.
                if ("success".equalsIgnoreCase(fitnessCourseBeanBaseBean.getStatus())) {
                    // page 0 means a refresh or filter choice: load-more is switched back on,
                    // since an earlier reply may have turned it off, and the old items are
                    // replaced.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    } else {
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // Advanced only after a success, so a failed load-more asks for the same page
                    // again next time.
                    page++;

                    // With totalPages 3 and pages 0, 1 and 2 loaded, page becomes 3 and
                    // load-more is turned off.
                    if (page >= fitnessCourseBeanBaseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };
        // The body carries only the serialized filter; page size and page index go to
        // getCourseList as separate arguments.
        String s = new Gson().toJson(course);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), s);
        // page is read when the request is built; after two successful loads it is 2, so load-more
        // asks for the third page.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber(getCourseListOnNext, getActivity(), mRefreshLayout), pageSize, page, requestBody);
    }

    /**
     * 筛选性别
     */
    private void addSexPopupWindow() {
        // The activity's pop_sex_main view is passed as parent with attach set to false, so it
        // only supplies layout parameters.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        // A new popup is built on each tap of the gender tab, replacing the reference held in the
        // field.
        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a background drawable let the popup take touches and close when the user
        // touches outside it.
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvAll = contentView.findViewById(R.id.tv_pop_sex_all);
        TextView tvMan = contentView.findViewById(R.id.tv_pop_sex_m);
        TextView tvwomen = contentView.findViewById(R.id.tv_pop_sex_w);

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice sets the tab label, dismisses the popup, sets the gender filter,
                // resets page and requests again; lastRequest then drops any reply to an earlier
                // request.
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // null is used for 全部; "1" is written for 男 and "0" for 女 below.
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvwomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // With width 1080, quarter is 270 and the popup opens 67 pixels right of the tab's left
        // edge.
        int quarter = width / 4;
        mSexPopupWindow.showAsDropDown(mTvSex, quarter / 4, 0);
    }


    /**
     * 筛选等级
     */
    private void addClassPopupWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        // Assigned to the same field as the gender popup, so the handlers below dismiss the level
        // popup through it.
        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvAll = contentView.findViewById(R.id.tv_pop_class_all);
        TextView tvPrimary = contentView.findViewById(R.id.tv_pop_class_primary);
        TextView tvmiddle = contentView.findViewById(R.id.tv_pop_class_middle);
        TextView tvSenior = contentView.findViewById(R.id.tv_pop_class_advanced);

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // null is used for 全部; "1", "2" and "3" are written for 初级, 中级 and 高级 below.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvmiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tvSenior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseKungfuTypeId, courseTaiquandaoTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        int quarter1 = width / 4;
        // Same offset rule as the gender popup, measured from the level tab.
        mSexPopupWindow.showAsDropDown(mTvClass, quarter1 / 4, 0);
    }


}
