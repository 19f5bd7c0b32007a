/*
 * Shows a two-column grid of classical yoga courses, fetched page by page from the server with a
 * Course filter sent as a JSON body. View creation and visibility changes both call loadData,
 * which starts an auto refresh only once the views are bound, the page is visible and the list is
 * empty; the refresh and load-more listeners then call getCourseList. The page counter, the
 * request counter and the shared Course object tie the pieces together: the gender and level
 * popups change the Course, reset page to 0 and refetch. A reply is applied only if it answers the
 * newest request.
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

@SuppressLint("ValidFragment")
public class ClassicalFragment extends BaseFragment {
    /**
     * Inflated once and kept, so onCreateView hands back the same tree, with its adapter and
     * listeners, when the view is requested again.
     */
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;
    /**
     * The adapter is given this same list instance, so replies mutate it in place with clear and
     * addAll rather than replacing it, and item clicks index into it by position.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    private String topCourseYogaTypeId = "3"; //瑜伽课程一级分类id
    private String courseClassicalTypeId = "10"; //古典瑜伽课程二级分类id
    private boolean viewInitialized = false;
    /**
     * Zero-based page to request next; pull-to-refresh and every filter choice reset it to 0, and
     * it is incremented only after a successful reply.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数
    /**
     * Filter object serialized as the request body; it is created in onCreateView with the two
     * type ids and then changed in place by the gender and level choices.
     */
    private Course course;

    private TextView mTvTime;
    private TextView mTvVolume;
    private TextView mTvSex;
    private TextView mTvClass;

    /**
     * Holds whichever popup was opened last, gender or level, and the item listeners of both
     * popups dismiss through this field.
     */
    private PopupWindow mSexPopupWindow;

    /**
     * The popups use this width for their horizontal offset, one sixteenth of it after two integer
     * divisions.
     */
    private int width = 0;

    /**
     * The width goes into the field and also into the arguments, because onCreateView overwrites
     * the field with the value read from the arguments.
     */
    public ClassicalFragment(int width) {
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public ClassicalFragment() {
    }

    /**
     * Each time the page becomes visible, loadData decides whether a first fetch is still needed.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    /**
     * Stops the refresh indicator when the page is hidden; the flag check keeps this from touching
     * mRefreshLayout before initView has bound it.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only while no view is cached, so the adapter, decoration and listeners are
        // created once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // Reads the width back from the arguments that the width constructor filled and that
            // the framework keeps when it recreates the fragment.
            width = getArguments().getInt("width");
            // The Course must exist before initData, since the refresh that initData can start
            // sends a request body serialized from it.
            course = new Course(topCourseYogaTypeId, courseClassicalTypeId);
            // Order matters: initData and initEvent use the views bound by initView, and initEvent
            // attaches a click listener to the adapter that initData creates.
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
        //添加边距
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        // The adapter receives mFitnessLists itself, so later replies only need
        // notifyDataSetChanged to show up.
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        //设置2列
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);
        //初始化自动刷新
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        //recyclerview点击事件
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // position indexes mFitnessLists directly, the same list the adapter displays, so
                // the course id and picture URL match the tapped cell.
                intent.putExtra("courseId", mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts at page 0 so the reply replaces the list instead of
                // being appended to it.
                page = 0;
                getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps page as the last success left it, so the next page is requested
                // and its reply is appended.
                getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        //按性别
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSexPopupWindow();
            }
        });
        //课程等级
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
                // The time and volume labels only show a toast and turn blue; they change neither
                // the Course nor the list.
                MainApplication.getInstance().showToast(getContext(), "时间", Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
        //销量
        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(), "销量", Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
    }

    private void loadData() {
        // onVisible can fire before onCreateView, so viewInitialized keeps mRefreshLayout from being used
        // unbound. An empty list is required, so coming back to a filled tab does not refetch.
        if (viewInitialized && isVisible && mFitnessLists.size() == 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void getCourseList(String topTypeId, String typeId, int pageSize) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // The callback reads page, the list and the refresh layout when the reply arrives, not as
        // they were when the request was sent.
        SubscriberOnNextListener listener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> fitnessCourseBeanBaseBean) {
                // Example: a filter tap sends request 3 while request 2 is still in flight; when
                // reply 2 arrives, lastRequest is 3, so it is dropped.
                if (request != lastRequest) {
                    return;
                }
                // A status other than "success", compared case-insensitively, leaves the list,
                // page and load-more state as they were.
                if ("success".equalsIgnoreCase(fitnessCourseBeanBaseBean.getStatus())) {
                    // page 0 means a refresh or filter change, so load-more is enabled again and
                    // the list is replaced; any later page is appended to what is shown.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    } else {
                        mFitnessLists.addAll(fitnessCourseBeanBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    // page counts successful loads and load-more stops once it reaches
                    // getTotalPages(). With totalPages 2, pages 0 and 1 are fetched, and after
                    // the second success page is 2, which ends load-more.
                    if (page >= fitnessCourseBeanBaseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };
        // Serialized at send time, so a gender or level set just before this call is part of the
        // request.
        String json = new Gson().toJson(course);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        // The current page and pageSize go with the request, and the ProgressSubscriber is given
        // the listener, the activity and the refresh layout.
        HttpMethods.getHttpMethods().getCourseList(
                new ProgressSubscriber<>(listener, getActivity(), mRefreshLayout), pageSize, page, requestBody);
    }

    /**
     * 添加性别popupwindow
     */
    private void addSexPopupWindow() {
        // Each tap inflates a new popup view and builds a new window rather than reusing an
        // earlier one.
        View sexView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        mSexPopupWindow = new MyPopupWindow(sexView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAll = sexView.findViewById(R.id.tv_pop_sex_all);
        TextView tvMale = sexView.findViewById(R.id.tv_pop_sex_m);
        TextView tvFemale = sexView.findViewById(R.id.tv_pop_sex_w);
        //全部
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Setting the gender to null clears the gender filter, and page 0 makes the
                    // reply replace the list.
                    course.setGender(null);
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        //男
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // The label "男" sends gender "1"; the label "女" below sends "0".
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        //女
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // Integer division twice: with a width of 1080, w is 270 and the popup opens 67 pixels
        // right of the label's left edge, just below it.
        int w = width / 4;
        mSexPopupWindow.showAsDropDown(mTvSex, w / 4, 0);
    }

    //添加课程等级PopupWindow
    private void addClassPopupWindow() {
        View classView = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        // The level popup goes into the same field as the gender popup, so the listeners below
        // dismiss this window, the one opened last.
        mSexPopupWindow = new MyPopupWindow(classView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAll = classView.findViewById(R.id.tv_pop_class_all);
        TextView tvPrimary = classView.findViewById(R.id.tv_pop_class_primary);
        TextView tvMiddle = classView.findViewById(R.id.tv_pop_class_middle);
        TextView tvAdvanced = classView.findViewById(R.id.tv_pop_class_advanced);

        //全部
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Setting the level to null clears the level filter; a gender chosen earlier
                    // stays in the Course and is sent as well.
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        //初级
        tvPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    // The three level labels send "1", "2" and "3" in the order 初级, 中级, 高级, each
                    // resetting to page 0 before refetching.
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        //中级
        tvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        //高级
        tvAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseClassicalTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        // Same offset as the gender popup, a sixteenth of the width, but anchored below the level
        // label.
        int w = width / 4;
        mSexPopupWindow.showAsDropDown(mTvClass, w / 4, 0);
    }
}
