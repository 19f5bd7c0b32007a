/*
 * Lists Latin dance courses in a two-column grid with pull-to-refresh, load-more paging, and
 * gender and level filters. A single Course object holds the type ids and the current filters;
 * each fetch turns it into JSON and sends it with the page size and the current page. Refresh and
 * each filter choice reset page to 0, so the reply replaces the list; load-more keeps page, so the
 * reply is appended. Replies are checked against lastRequest so that only the newest one changes
 * the list or the page. Load-more is switched off once page reaches the server's total page count.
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
 * 拉丁舞
 */
@SuppressLint("ValidFragment")
public class LatinFragment extends BaseFragment {


    private RecyclerView mRecyclerView;

    private FitnessRecyclerViewAdapter mFitnessRecyclerViewAdapter;

    /**
     * Shared with the adapter and indexed by the item-click listener; a page-0 reply replaces its
     * contents and later pages are appended.
     */
    private List<FitnessCourseBean> mFitnessLists = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Request body for every course fetch; built once in onCreateView with the two type ids, after
     * which the popups change only its gender and level, so a chosen filter still applies on
     * refresh and load-more.
     */
    private Course course;


    private TextView mTvTime;
    private TextView mTvVolume;
    private TextView mTvSex;
    private TextView mTvClass;


    /**
     * Also holds the level popup, since addClassPopupWindow assigns to this same field; each
     * opening builds a new window.
     */
    private PopupWindow mSexPopupWindow; //性别弹框
    /**
     * Used only to work out the popups' horizontal offset.
     */
    private int width;


    /**
     * Passed to the Course constructor in onCreateView; the fetches send them through course.
     */
    private String topCourseDanceTypeId = "2";
    private String courseLatinTypeId = "7";

    private View view;




    private boolean viewInitialized = false;

    /**
     * Index of the next page to request: refresh and the filters reset it to 0, and each
     * successful current reply advances it by one.
     */
    private int page = 0;
    private int lastRequest = 0; // 已发出的课程列表请求数
    /**
     * width is used to offset the popups; it is also kept in the arguments. This constructor takes
     * an argument, hence the ValidFragment suppression.
     */
    public LatinFragment (int width){
        this.width = width;
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the page; onCreateView takes the width back from the
     * arguments.
     */
    public LatinFragment() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null){
            view = inflater.inflate(R.layout.fragment_builder, container,false);
            width = getArguments().getInt("width");
            // Created before initEvent, so the filter listeners and fetches always have a body to
            // change and serialise.
            course = new Course(topCourseDanceTypeId, courseLatinTypeId);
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

        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6 , 6, true));

        mFitnessRecyclerViewAdapter = new FitnessRecyclerViewAdapter(getActivity() , mFitnessLists);

        GridLayoutManager Layoutmanager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(Layoutmanager);
        mRecyclerView.setAdapter(mFitnessRecyclerViewAdapter);

        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mFitnessRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), CourseParticularsActivity.class);
                // Reads the tapped position from the same list the adapter shows, passing that
                // course's id and picture URL as extras.
                intent.putExtra("courseId",mFitnessLists.get(position).getId());
                intent.putExtra("coursePicUrl",mFitnessLists.get(position).getCoursePicUrl());
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset first so getCourseList asks for page 0 and its reply clears the list
                // instead of appending.
                page = 0;
                //获取课程列表
                getCourseList(topCourseDanceTypeId , courseLatinTypeId, MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        // No reset here: the request uses the current page, which the last successful reply
        // advanced, and its reply is appended.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //获取课程列表（加载）
                getCourseList(topCourseDanceTypeId , courseLatinTypeId, MainConfig.POST_DATA_PAGE_SIZE);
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
        // Time and sales only show a toast and turn their label blue; they don't change course or
        // fetch again.
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"时间",Toast.LENGTH_LONG);
                mTvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
        mTvVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().showToast(getContext(),"销量",Toast.LENGTH_LONG);
                mTvVolume.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
            }
        });
    }


    private void loadData() {
        if (viewInitialized&&isVisible) {
            if (mFitnessLists.size() == 0) {
                // autoRefresh runs the refresh listener set in initEvent, so the first fetch
                // happens when the page is first shown with nothing loaded.
                mRefreshLayout.autoRefresh();
            }
        }
    }



    /**
     * 获取课程列表
     */
    private void getCourseList(String topCourseDanceTypeId , String courseDanceTypeId , int pageSize){
        // Only the reply to the latest request is applied: a refresh or a filter change sent while
        // this one was in flight makes it stale.
        final int request = ++lastRequest;
        // 创建一个观察者
        SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>> demoSubscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<FitnessCourseBean>>>() {
            @Override
            public void onNext(BaseBean<List<FitnessCourseBean>> response) {
                // A stale reply returns before touching the list or page, so page counts only
                // replies in the current sequence.
                if (request != lastRequest) {
                    return;
                }
                // Any other status leaves the list, page and load-more state as they were.
                if("success".equalsIgnoreCase(response.getStatus())){
                    if (page == 0) {
                        // A page-0 reply starts a new sequence, so load-more is turned back on in
                        // case an earlier sequence reached its last page.
                        mRefreshLayout.setLoadmoreFinished(false);
                        mFitnessLists.clear();
                        mFitnessLists.addAll(response.getData());
                    } else {
                        mFitnessLists.addAll(response.getData());
                    }
                    mFitnessRecyclerViewAdapter.notifyDataSetChanged();
                    // page counts responses since the last reset. With getTotalPages() of 2, the
                    // second response sets page to 2 and turns load-more off.
                    page += 1;
                    if (page >= response.getTotalPages()) {
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }

        };

        Gson gson = new Gson();
        // The JSON carries the type ids and whatever gender and level the popups last set; Gson's
        // default settings leave out a null filter.
        String json = gson.toJson(course);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        // page is read at send time and advances only in onNext, so the first request after a
        // reset asks for page 0.
        HttpMethods.getHttpMethods().getCourseList(new ProgressSubscriber<BaseBean<List<FitnessCourseBean>>>(demoSubscriberOnNextListener, getActivity(),mRefreshLayout), pageSize, page , body);
    }

    /**
     * 性别弹框
     */
    private void addSexPopupWindow(){
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, getActivity().findViewById(R.id.pop_sex_main), false);
        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives input, letting the back key dismiss it.
        mSexPopupWindow.setFocusable(true);
        // 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效,否则点击外部无法消失
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 响应点击事件之前必须设置setBackgroundDrawable

        TextView mQuan = contentView.findViewById(R.id.tv_pop_sex_all);
        TextView mMale = contentView.findViewById(R.id.tv_pop_sex_m);
        TextView mFemale = contentView.findViewById(R.id.tv_pop_sex_w);

        mQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvSex.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Null gender means no gender filter; it is set on course and page is reset
                    // before the fetch, so the new body includes it and the reply replaces the
                    // list.
                    course.setGender(null);
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        mMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvSex.setText("男");
                    mSexPopupWindow.dismiss();
                    // Male sends "1" and female below sends "0"; each choice follows the same
                    // order of setting the filter, resetting page, then fetching.
                    course.setGender("1");
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        mFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvSex.setText("女");
                    mSexPopupWindow.dismiss();
                    course.setGender("0");
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Both divisions are integer: a width of 1080 gives popupWidth 270 and an x offset of 67
        // under the label.
        int popupWidth = width/4;
        mSexPopupWindow.showAsDropDown(mTvSex,popupWidth/4,0);
    }

    /**
     * 分类弹框
     */
    private void addClassPopupWindow(){
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_class, getActivity().findViewById(R.id.pop_class_main), false);
        // Stored in the same field as the gender popup, so the dismiss calls in these listeners
        // act on whichever popup was opened last.
        mSexPopupWindow = new MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSexPopupWindow.setFocusable(true);
        // 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效,否则点击外部无法消失
        mSexPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 响应点击事件之前必须设置setBackgroundDrawable

        TextView mAll = contentView.findViewById(R.id.tv_pop_class_all);
        TextView mPrimary = contentView.findViewById(R.id.tv_pop_class_primary);
        TextView mMiddle = contentView.findViewById(R.id.tv_pop_class_middle);
        TextView mSenior = contentView.findViewById(R.id.tv_pop_class_advanced);

        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvClass.setText("全部");
                    mSexPopupWindow.dismiss();
                    // Null level means every level; the three buttons below send "1", "2" and "3",
                    // each resetting page and fetching again.
                    course.setLevel(null);
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        mPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvClass.setText("初级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("1");
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        mMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvClass.setText("中级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("2");
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        mSenior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSexPopupWindow!=null) {
                    mTvClass.setText("高级");
                    mSexPopupWindow.dismiss();
                    course.setLevel("3");
                    page =0;
                    getCourseList(topCourseDanceTypeId, courseLatinTypeId , MainConfig.POST_DATA_PAGE_SIZE);
                }
            }
        });
        // Same offset arithmetic as the gender popup, anchored under the level label.
        int popupWidth = width/4;
        mSexPopupWindow.showAsDropDown(mTvClass,popupWidth/4,0);
    }

}
