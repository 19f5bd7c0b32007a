/*
 * Shows a two-column grid of courses fetched page by page from the course-list endpoint, and lets
 * the user narrow it by gender and level through drop-down popups. onCreateView builds the view
 * once and runs initView, initData and initEvent in that order, because each step uses what the
 * one before it set up. Visibility callbacks and initData call loadData, which starts a
 * pull-to-refresh only when the list is empty. Refresh, load-more and every filter choice go
 * through getCourseList, which posts the shared Course filter as JSON with the current page. Its
 * reply replaces the list when page is 0 and appends to it otherwise, so page, lastRequest and
 * mFitnessLists are state shared by all these paths.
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
 * 民族
 */
@SuppressLint("ValidFragment")
public class NationFragment extends BaseFragment {

    /**
     * Cached so that a second onCreateView returns the hierarchy already built, instead of
     * inflating it again and repeating the setup.
     */
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    /**
     * Replies are written into this one list in place, and the item click listener looks items up
     * here by adapter position, so it has to match the grid's order.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<FitnessCourseBean>();
    /**
     * Passed with the next field to the Course constructor; the request body carries both values
     * through course.
     */
    private String topCourseDanceTypeId = "2";
    private String courseNationTypeId = "8";
    /**
     * Set in initView. Until then loadData and onInvisible leave mRefreshLayout alone, since
     * visibility callbacks can arrive before the view exists.
     */
    private boolean viewInitialized = false;
    /**
     * Page index sent with the next request. A refresh or a filter choice resets it to 0, and only
     * a successful reply increments it, so a failed load-more asks for the same page again.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数
    /**
     * Taken from the constructor or, after recreation, from the arguments, and used only to place
     * the filter popups.
     */
    private int width;

    private TextView mTvTime, mTvVolume, mTvSex, mTvClass;
    private Course course;
    // 弹出筛选界面
    private PopupWindow mSexPopupWindow;

    @SuppressLint("ValidFragment")
    public NationFragment(int width) {
        // Stored in the arguments as well as the field, because only the arguments reach an
        // instance made through the no-argument constructor.
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public NationFragment() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Becoming visible fetches again only while the list is still empty; see loadData.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            // Stops a running refresh indicator when the page is hidden, guarded because the page
            // can be hidden before its view is built.
            mRefreshLayout.finishRefresh();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The setup runs once per instance, so EventBus is registered once and the listeners are
        // not added a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            width = getArguments().getInt("width");
            // Built before initData, whose loadData can start a request that serializes course.
            course = new Course(topCourseDanceTypeId, courseNationTypeId);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        // 加载课程的数据
        mRefreshLayout = view.findViewById(R.id.swipe_fitness_builder_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_fitness_builder);
        //控制加载
        viewInitialized = true;

        mTvTime = view.findViewById(R.id.tv_fitness_time);
        mTvVolume = view.findViewById(R.id.tv_fitness_volume);
        mTvSex = view.findViewById(R.id.tv_fitness_sex);
        mTvClass = view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Grid with two columns; the adapter is built on the same list instance that getCourseList
        // fills.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);

        // Covers the case where the page is already visible when its view is created, because the
        // earlier onVisible call found viewInitialized false.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // Opens the detail screen with the tapped course's id and picture URL, read from
                // mFitnessLists at the clicked position.
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Starting over at page 0 makes the reply clear the list and re-enable load-more.
                page = 0;
                getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is not reset here, so this asks for the page after the last successful one;
                // after two successful loads page is 2.
                getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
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
                // The time and sales tabs only show a toast and turn blue; they change no filter
                // and send no request.
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });

    }

    /**
     * 接收课程事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseBean event) {
        // Delivered on the main thread, and only while registered, between initData and onDestroy.
        Log.e("=====接收到的值=", event.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, which happens once per instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载数据函数
     */
    private void loadData() {
        if (viewInitialized) {
            if (isVisible && mFitnessLists.size() == 0) {
                // autoRefresh shows the indicator and fires the refresh listener, which resets
                // page and fetches. The empty-list check keeps a revisit from throwing away rows
                // already loaded.
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取课程
     */
    private void getCourseList(String topDanceTypeId, String courseTypeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>
                listener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> baseBean) {
                // Example: a load-more is sent as request 3 with page 2, and the user then picks
                // 男, which sends request 4 with page 0. When reply 3 arrives, 3 != 4, so its
                // page-2 rows are not appended to the filtered list.
                if (request != lastRequest) {
                    return;
                }

                // A status other than "success", compared ignoring case, leaves the list, page and
                // load-more state as they were.
                if ("success".equalsIgnoreCase(baseBean.getStatus())) {
                    if (page == 0) {
                        // Re-enabled because an earlier, shorter result may have closed load-more.
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(baseBean.getData());
                    } else {
                        mFitnessLists.addAll(baseBean.getData());
                    }

                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // page is read here at reply time, so any reset made after sending is covered
                    // only by the request check above.
                    page += 1;
                    // page counts successful loads, so it is one past the last page fetched; with
                    // getTotalPages() == 3, load-more closes after the third response, when page
                    // reaches 3.
                    if (page >= baseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };

        // 用Gson把筛选条件转成JSON
        String courseString = new Gson().toJson(course);
        // Gson leaves null fields out by default, so choosing 全部, which sets gender or level to
        // null, drops that key from the JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                courseString);

        // The page value is taken at send time. The filters in course persist, so refresh and
        // load-more keep whatever gender and level were last chosen.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<BaseBean<List<FitnessCourseBean>>>(
                listener, getActivity(), mRefreshLayout), pageSize, page, requestBody);
    }

    /**
     * 筛选框 - 性别
     */
    private void addSexPopupWindow() {
        // A new popup is inflated on every tap; the parent passed here only supplies layout
        // parameters, since attachToRoot is false.
        View viewContent = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex,
                getActivity().findViewById(R.id.pop_sex_main), false);
        // This field holds whichever popup, gender or level, was opened last, and the item
        // listeners dismiss through it when they are clicked.
        this.mSexPopupWindow = new MyPopupWindow(viewContent,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可获取焦点
        this.mSexPopupWindow.setFocusable(true);
        //点击外部关闭popupWindow
        // 背景透明
        this.mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView itemAll = viewContent.findViewById(R.id.tv_pop_sex_all);
        final TextView itemM = viewContent.findViewById(R.id.tv_pop_sex_m);
        final TextView itemW = viewContent.findViewById(R.id.tv_pop_sex_w);
        itemAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // null removes the gender filter; page is set to 0 so that the reply replaces
                    // the list rather than appending to it.
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        itemM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // The body sends "1" when 男 is chosen and "0" when 女 is chosen.
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        itemW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // The x offset is width / 16 with integer division; for example, width 1080 gives space
        // 270 and an offset of 67, to the right of mTvSex's left edge.
        int space = width / 4;
        // 弹窗的显示位置
        mSexPopupWindow.showAsDropDown(mTvSex, space / 4, 0);
    }

    /**
     * 筛选框 - 等级
     */
    private void addClassPopupWindow() {
        View viewContent = LayoutInflater.from(getContext()).inflate(R.layout.pop_class,
                getActivity().findViewById(R.id.pop_class_main), false);
        // Stored in the same field as the gender popup, so the listeners below dismiss this
        // window.
        this.mSexPopupWindow = new MyPopupWindow(viewContent,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可获取焦点
        this.mSexPopupWindow.setFocusable(true);
        //点击外部关闭popupWindow
        // 背景透明
        this.mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView itemAll = viewContent.findViewById(R.id.tv_pop_class_all);
        final TextView itemPrimary = viewContent.findViewById(R.id.tv_pop_class_primary);
        final TextView itemMiddle = viewContent.findViewById(R.id.tv_pop_class_middle);
        final TextView itemAdvanced = viewContent.findViewById(R.id.tv_pop_class_advanced);
        itemAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Levels map to "1", "2" and "3" for 初级, 中级 and 高级, and null for 全部, which
                    // removes the filter.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        itemPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        itemMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        itemAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseDanceTypeId, courseNationTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Same width / 16 offset as the gender popup, anchored under mTvClass.
        int space = width / 4;
        // 弹窗的显示位置
        mSexPopupWindow.showAsDropDown(mTvClass, space / 4, 0);
    }
}
