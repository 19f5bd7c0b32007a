/*
 * A fragment that lists courses for one fixed pair of category ids in a two-column grid, with
 * pull-to-refresh, load-more paging and two dropdown filters. The refresh listener, the load-more
 * listener and every filter choice send a request through getCourseList; the request body is the
 * shared `course` object serialized to JSON. Each reply goes through the onNext callback, which
 * either replaces or extends `mFitnessLists` depending on `page`. `lastRequest` numbers the
 * requests so that only the newest reply is applied. The first load starts only once views exist
 * and the page is visible, through loadData.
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

/*
 * fileDes:创意
 */
@SuppressLint("ValidFragment")
public class ModernFragment extends BaseFragment {
    /**
     * The inflated root is cached here so that a second onCreateView call returns the same view
     * and skips setting up views, adapter and listeners again.
     */
    private View view;

    private RecyclerView mRecyclerView;

    //推荐课程数据
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();
    /**
     * Built in initData over `mFitnessLists`, so every change to that list must be followed by a
     * notify call on this adapter.
     */
    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;

    //初始化标志
    private boolean viewInitialized = false;

    //当前页数
    private int page = 0;
    /**
     * Each getCourseList call increments this counter; a reply whose captured number no longer
     * matches is dropped.
     */
    private int lastRequest = 0; // 已发出的课程列表请求数


    //Course
    private Course course;
    private String topCourseYogaTypeId = "3";//yoga分类id
    private String courseModernTypeId = "11";//创意分类id

    //刷新
    private SmartRefreshLayout mRefreshLayout;

    //tab栏下拉
    private TextView mTvTime, mTvVolume, mTvSex, mTvClass;
    /**
     * The level popup is also stored in this field, so it holds whichever dropdown was opened
     * last; the item handlers of both popups dismiss through it.
     */
    private PopupWindow mSexPopupWindow;

    //屏幕宽度
    private int width;

    /**
     * The width is kept in the field for immediate use and also put in the arguments, so a
     * framework-recreated instance can read it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ModernFragment(int widthPixels) {
        super();
        this.width = widthPixels;
        Bundle arguments = new Bundle();
        arguments.putInt("width", widthPixels);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public ModernFragment() {
    }

    /**
     * onVisible may arrive before the views exist; loadData's guard makes that call a no-op, and
     * initData calls loadData again once the views are ready.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    /**
     * `mRefreshLayout` is only looked up in initView, so the `viewInitialized` check keeps this
     * from touching a null field when the page is hidden before its view was created.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized)
            mRefreshLayout.finishRefresh();
    }


    /**
     * Setup happens only on the first call, in the order initView, initData, initEvent: initData
     * needs the views found by initView, and initEvent attaches listeners to the adapter created
     * in initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_builder, container, false);
            // This read expects arguments to be present, which holds when the width constructor
            // was used or when the framework restored the saved arguments.
            width = getArguments().getInt("width");
            //Course
            course = new Course(topCourseYogaTypeId, courseModernTypeId);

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
        // Marking the views as ready here is what lets loadData and onInvisible use
        // `mRefreshLayout` from now on.
        viewInitialized = true;
        //tab栏下拉
        mTvTime = view.findViewById(R.id.tv_fitness_time);
        mTvVolume = view.findViewById(R.id.tv_fitness_volume);
        mTvSex = view.findViewById(R.id.tv_fitness_sex);
        mTvClass = view.findViewById(R.id.tv_fitness_class);
    }

    @Override
    public void initData() {
        super.initData();
        // Adds a 6-pixel gap between grid cells, with edge spacing enabled by the third argument.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 6, true));
        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity(), mFitnessLists);
        // Two columns per row, so a page of results fills rows two cards at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);

        //判断是否需要刷新数据
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        //点击事件
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            // `pos` is used directly as an index into `mFitnessLists`, the list given to the
            // adapter, to pass the tapped course's id and picture URL to the detail screen.
            @Override
            public void onItemClickListener(View v, int pos) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                intent.putExtra("courseId", mFitnessLists.get(pos).getId());
                intent.putExtra("coursePicUrl", mFitnessLists.get(pos).getCoursePicUrl());
                startActivity(intent);
            }
        });

        // Pull-to-refresh resets paging, so the next reply replaces the list instead of extending
        // it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With `page` at 0 the request asks for the first page, and onNext takes the
                // replace branch.
                page = 0;
                getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        // Load-more leaves `page` unchanged, so it asks for the next page after those already
        // received, and the reply is appended.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        //tab栏下拉列表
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
        // The time and sales tabs only show a toast and turn their label blue; they change no
        // filter and send no request.
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void loadData() {
        //第一次同步数据
        if (viewInitialized && isVisible) {
            //如果数据为空加载数据，并且是第一次加载数据
            if (mFitnessLists.size() == 0) {
                // autoRefresh starts the refresh indicator, which runs the onRefresh listener from
                // initEvent, so the first page is fetched there. When the list already has items,
                // nothing is reloaded on becoming visible again.
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The two id parameters are not read here; the request is built entirely from the `course`
     * field. `rows` is the page size, and the current `page` value is sent as the page number.
     */
    private void getCourseList(String topCourseYogaTypeId, String courseTypeId, int rows) {
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        //请求网络回调
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> listBaseBean) {
                // Drops any reply that is not for the most recent request. For example, if
                // load-more is sent as request 4 and a filter change follows as request 5, a late
                // reply to 4 is ignored. Without this check it could append old-filter items to
                // the new list.
                if (request != lastRequest) {
                    return;
                }
                // A reply with any other status leaves the list, `page` and the load-more state
                // unchanged.
                if ("success".equalsIgnoreCase(listBaseBean.getStatus())) {
                    // On a first page, load-more is turned back on, in case an earlier list had
                    // reached its end, and the old items are replaced.
                    if (page == 0) {
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(listBaseBean.getData());
                    } else {
                        mFitnessLists.addAll(listBaseBean.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // `page` counts the pages received so far, so it also becomes the page number
                    // for the next load-more request.
                    page++;
                    // page already counts the pages received, so with totalPages 3 load-more is
                    // switched off once the response moves page from 2 to 3.
                    if (page >= listBaseBean.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };

        //json数据
        Gson gson = new Gson();
        // The serialized object carries the fixed category ids from construction plus any gender
        // or level set by the popups; a null filter comes from choosing the all option.
        String courseJson = gson.toJson(course);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), courseJson);

        // The refresh layout is handed to the subscriber together with the listener, so the
        // network layer has access to the refresh indicator for this request.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber(subscriberOnNextListener, getActivity(), mRefreshLayout), rows, page, body);
    }

    //性别下拉列表
    private void addSexPopupWindow() {
        // Builds a new popup each time the gender tab is tapped. Each option sets the label,
        // dismisses the popup, stores its value in `course` and requests the first page again.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 获取自定义布局文件pop_sex.xml的视图
        View popupWindow_view = inflater.inflate(R.layout.pop_sex, this.getActivity().findViewById(R.id.pop_sex_main), false);
        // 创建PopupWindow实例,宽度和高度均为WRAP_CONTENT
        mSexPopupWindow = new MyPopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable together with the transparent background drawable lets a touch outside the
        // popup or the back key dismiss it.
        mSexPopupWindow.setFocusable(true);

        //背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取实例
        TextView tv_pop_sex_all = popupWindow_view.findViewById(R.id.tv_pop_sex_all);
        TextView tv_pop_sex_m = popupWindow_view.findViewById(R.id.tv_pop_sex_m);
        TextView tv_pop_sex_w = popupWindow_view.findViewById(R.id.tv_pop_sex_w);

        //设置点击事件
        tv_pop_sex_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setGender(null);
                    // Resetting to page 0 makes the filtered reply replace the list and re-enables
                    // load-more in onNext.
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tv_pop_sex_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setGender("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_pop_sex_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setGender("0");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });


        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
        int xoff = width / 4;
        // The horizontal offset works out to a sixteenth of the screen width with integer
        // division. For example, a width of 1080 gives xoff 270 and an offset of 67 pixels.
        mSexPopupWindow.showAsDropDown(mTvSex, xoff / 4, 0);
    }

    //难度下拉列表
    private void addClassPopupWindow() {
        // Mirrors the gender popup for the level filter. The four options store null or a level
        // string in `course`, then reset `page` and re-request.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 获取自定义布局文件pop_class.xml的视图
        View popupWindow_view = inflater.inflate(R.layout.pop_class, this.getActivity().findViewById(R.id.pop_class_main), false);
        // 创建PopupWindow实例,宽度和高度均为WRAP_CONTENT
        mSexPopupWindow = new MyPopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // As with the gender popup, focus plus a background drawable makes an outside touch or the
        // back key close it.
        mSexPopupWindow.setFocusable(true);

        //背景
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取实例
        TextView tv_pop_c_all = popupWindow_view.findViewById(R.id.tv_pop_class_all);
        TextView tv_pop_c_p = popupWindow_view.findViewById(R.id.tv_pop_class_primary);
        TextView tv_pop_c_m = popupWindow_view.findViewById(R.id.tv_pop_class_middle);
        TextView tv_pop_c_a = popupWindow_view.findViewById(R.id.tv_pop_class_advanced);

        //设置点击事件
        tv_pop_c_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setLevel(null);
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });

        tv_pop_c_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setLevel("1");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_pop_c_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setLevel("2");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        tv_pop_c_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow != null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();

                    //请求
                    course.setLevel("3");
                    page = 0;
                    getCourseList(topCourseYogaTypeId, courseModernTypeId, MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });


        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
        int xoff = width / 4;
        // Anchored under the level tab with the same width/16 offset as the gender popup.
        mSexPopupWindow.showAsDropDown(mTvClass, xoff / 4, 0);
    }
}
