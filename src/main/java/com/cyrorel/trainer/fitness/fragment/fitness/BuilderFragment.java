/*
 * Shows a two-column grid of courses for the fixed category pair in topCourseFitnessTypeId and
 * courseBuilderTypeId, fetched page by page through HttpMethods.getCourseList. Pull-to-refresh and
 * the sex and level filter menus reset page to 0, so the next reply replaces mFitnessLists.
 * Load-more keeps page, so its reply is appended. The Course object holds the filter state and is
 * serialized into the JSON body of every request. Each request takes a sequence number from
 * lastRequest, and only the reply to the newest one is applied. The first automatic load needs the
 * view built, the page visible and the list empty.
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
 * Lint's ValidFragment check is silenced because of the constructor that takes a width; the value
 * that must outlive recreation is kept in the arguments bundle instead.
 */
@SuppressLint("ValidFragment")
public class BuilderFragment extends BaseFragment {

    /**
     * Root view, inflated once and cached; onCreateView hands the same view back on later calls,
     * so the init steps and listeners are wired only once per fragment instance.
     */
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    private TextView mTvTime,mTvVolume,mTvSex,mTvClass;
    /**
     * Holds the most recently opened popup; the sex and level menus both store theirs here, and
     * their option handlers dismiss whatever it refers to.
     */
    private PopupWindow mSexPopupWindow;
    /**
     * Backing list shared by reference with the adapter; every change is made in place and
     * followed by notifyDataSetChanged, and item clicks index into it by adapter position.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    private String topCourseFitnessTypeId="1";//一级分类ID
    private String courseBuilderTypeId="6";
    /**
     * Guards onInvisible and loadData, which can run before initView has looked up mRefreshLayout.
     */
    private boolean viewInitialized = false; //视图是否已初始化
    /**
     * Filter state for the request body: built in onCreateView from the two type ids, then its
     * gender and level are changed by the popup options.
     */
    private Course course;
    private int page = 0;//显示页数
    private int lastRequest = 0; // 已发出的课程列表请求数

    /**
     * Used only to place the filter popups horizontally.
     */
    private int width;

    /**
     * The width also goes into the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public BuilderFragment(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public BuilderFragment() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A visit to the page starts a load only when the list is still empty.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Without the flag, mRefreshLayout would still be null here; once the view exists, any
        // running refresh animation is stopped when the page is hidden.
        if (viewInitialized) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // A fragment built with the no-argument constructor starts with width 0, so the value
            // is taken from the bundle, where it survives.
            width = getArguments().getInt("width");
            // Must exist before initData, because loadData can start a refresh whose request
            // serializes course.
            course = new Course(topCourseFitnessTypeId, courseBuilderTypeId);
            // Order matters: initData uses the views found by initView, and initEvent sets a
            // listener on the adapter that initData creates.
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
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        // Two-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        // loadData does nothing while the view is unbuilt, so it is called here once the adapter
        // is attached, as well as from onVisible.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The item is looked up by position in mFitnessLists, so list and adapter must
                // stay in step; its id and picture URL go to the details screen as the courseId
                // and coursePicUrl extras.
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes the reply replace the list and re-enable load-more instead
                // of appending.
                page = 0;
                getCourseList(topCourseFitnessTypeId,courseBuilderTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is left as it is, so this asks for the page after the last successful one;
                // page only moves forward inside onNext.
                getCourseList(topCourseFitnessTypeId,courseBuilderTypeId, MainConfig.POST_DATA_PAGE_SIZE);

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
                // Only shows a toast, colors the label and posts a CourseBean with fixed values on
                // the default EventBus; course and the list are untouched.
                MainApplication.getInstance().showToast(getContext(),"时间",Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
                EventBus.getDefault().post(new CourseBean("111", "222", "333", "444"));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the time label, this only gives feedback; it neither changes course nor
                // reloads.
                MainApplication.getInstance().showToast(getContext(),"销量",Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData() {
        if (viewInitialized && isVisible) {
            // An already loaded list is kept when the page becomes visible again; autoRefresh
            // shows the refresh header and runs the layout's refresh listener, which asks for page
            // 0.
            if (mFitnessLists.size() == 0) {
                //加载数据
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取课程
     */
    private void getCourseList(String topCouserId,String courseTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;

        // request is captured per call, so each listener knows which request it belongs to.
        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>> listener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> fitnessCourseBeanBaseBean) {
                if (request != lastRequest) {
                    return;
                }
                // Status is compared ignoring case; any other status changes neither the list nor
                // page, so the next load-more asks for the same page again.
                if ("success".equalsIgnoreCase(fitnessCourseBeanBaseBean.getStatus())) {
                    // page is 0 after a refresh or a filter change, so the reply replaces the list
                    // and load-more is switched back on in case an earlier end of data turned it
                    // off.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    } else {
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // A stale reply was dropped above, so page is still the page this one asked
                    // for.
                    page++;
                    // Example: with totalPages 3, pages 0, 1 and 2 are requested. Load-more
                    // stops after the third success, when page becomes 3.
                    if (page >= fitnessCourseBeanBaseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };

        // Serialized at send time, so the current gender and level are in the body; Gson leaves
        // out null fields by default, which is how the 全部 options drop a filter.
        String json = new Gson().toJson(course);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        // page is read at send time and is not advanced until a successful reply arrives.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<BaseBean<List<FitnessCourseBean>>>(listener, getActivity(), mRefreshLayout), pageSize, page, requestBody);
    }

    /**
     * Builds a new popup on every tap; each option sets the label, dismisses, sets course gender
     * (男 sends 1, 女 sends 0, 全部 sends none) and reloads from page 0.
     */
    private void addSexPopupWindow(){
        // The activity's pop_sex_main view serves only as the parent for layout parameters;
        // attachToRoot is false, so the content is not added to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input such as back; the transparent drawable gives it a
        // background with no visible color.
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        TextView tvAll = view.findViewById(R.id.tv_pop_sex_all);
        TextView tvM = view.findViewById(R.id.tv_pop_sex_m);
        TextView tvW = view.findViewById(R.id.tv_pop_sex_w);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setGender(null);
                    // Resetting page before the call makes the first page under the new filter
                    // replace the list instead of being appended.
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    course.setGender("1");
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // The horizontal offset is a sixteenth of width by integer division: width 1080 gives w
        // 270 and an offset of 67 pixels; the vertical offset of 0 puts the menu right below the
        // label.
        int w = width / 4;
        mSexPopupWindow.showAsDropDown(mTvSex,w/4,0);
    }

    /**
     * Same pattern as the sex menu, but for level: 初级, 中级 and 高级 send 1, 2 and 3, and 全部 sends
     * none; the popup goes into the shared mSexPopupWindow field.
     */
    private void addClassPopupWindow(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        mSexPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        TextView tvAll = view.findViewById(R.id.tv_pop_class_all);
        TextView tvP = view.findViewById(R.id.tv_pop_class_primary);
        TextView tvM = view.findViewById(R.id.tv_pop_class_middle);
        TextView tvS = view.findViewById(R.id.tv_pop_class_advanced);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    course.setLevel(null);
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tvS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page=0;
                    getCourseList(topCourseFitnessTypeId,courseBuilderTypeId,MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Same width/16 offset as the sex menu, anchored under the level label.
        int w = width / 4;
        mSexPopupWindow.showAsDropDown(mTvClass,w/4,0);
    }

}
