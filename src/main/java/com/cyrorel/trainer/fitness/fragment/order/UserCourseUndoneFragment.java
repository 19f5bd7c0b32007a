/*
 * Shows the orders of type "NOTCOMPLETED" for the user ID stored in SharedPreferences, as a
 * single-column list paged from the server. The view is inflated and wired once, in the order
 * initView, initData, initEvent. An automatic refresh fires only when the views exist, the
 * fragment is visible and the list is empty. A refresh resets page to 0, and load-more requests
 * the next page. mUndoneCourseList is never reassigned, only cleared and filled in place, so
 * loadData's size check and the click lookup both read the rows loaded so far.
 */
package com.cyrorel.trainer.fitness.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.adapter.order.CourseUndoneRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.CompleteOrderBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.CourseUndoneParticularsActivity;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCourseUndoneFragment extends BaseFragment {

    /**
     * Cached root view, so later onCreateView calls return the same instance and never register
     * the listeners twice.
     */
    private View view;

    private RecyclerView mCourseUndoneRecyclerView;

    private CourseUndoneRecyclerViewAdapter mCourseUndoneRecyclerViewAdapter;

    /**
     * Holds every row loaded since the last refresh; it is changed only in place and is also given
     * to the adapter.
     */
    private List<CompleteOrderBean> mUndoneCourseList = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Guards onInvisible and loadData against using mRefreshLayout before initView has found it.
     */
    private boolean viewInitialized = false;

    /**
     * Zero-based number of the next page to request; set to 0 by a refresh and incremented after
     * each successful response.
     */
    private int page = 0;

    @Override
    public void onVisible() {
		super.onVisible();
        // Loads only when the list is still empty; otherwise loadData does nothing.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            // Stops a refresh that may still be running when the fragment is hidden.
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_course_undone, container, false);
            // initData needs the RecyclerView from initView, and initEvent needs the adapter from
            // initData.
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mCourseUndoneRecyclerView = view.findViewById(R.id.recycler_course_undone_view);
        mRefreshLayout = view.findViewById(R.id.swipe_course_undone_refresh);
        viewInitialized = true;
    }

    @Override
    public void initData() {
        super.initData();
        mCourseUndoneRecyclerViewAdapter = new CourseUndoneRecyclerViewAdapter(getActivity(), mUndoneCourseList);
        mCourseUndoneRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(10, 10, true));
        // A grid with a span count of 1 is a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mCourseUndoneRecyclerView.setLayoutManager(layoutManager);
        mCourseUndoneRecyclerView.setAdapter(mCourseUndoneRecyclerViewAdapter);

        // Starts the first load if the fragment is already visible; otherwise onVisible does it.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 0 makes the handler clear the list instead of appending.
                page = 0;
                // The user ID is read from the "User" preferences under key "UserID", with "0"
                // when unset.
                getIsCompleteOrder(SharedPreferencesUtil.getStringValue(getActivity(),"User","UserID","0"),
                        "NOTCOMPLETED", MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Leaves page as it is, so this requests the page after the last successful one.
                getIsCompleteOrder(SharedPreferencesUtil.getStringValue(getActivity(),"User","UserID","0"),
                        "NOTCOMPLETED", MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        mCourseUndoneRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                Intent intent = new Intent(getActivity(), CourseUndoneParticularsActivity.class);
                // position indexes the same list the rows were filled from, and only the order ID
                // is passed on, as "orderId".
                intent.putExtra("orderId",mUndoneCourseList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // autoRefresh fires onRefresh, so an empty list on becoming visible loads page 0.
        if (viewInitialized && isVisible && mUndoneCourseList.size()==0) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 获取未完成和完成订单
     */
    private void getIsCompleteOrder(String studentId, String type, int rows) {
        // onNext acts only on a "success" status, compared ignoring case; otherwise page and the
        // list are unchanged, and the same page is requested again on the next load-more.
        SubscriberOnNextListener getIsCompleteOrderOnNext = new SubscriberOnNextListener<BaseBean<List<CompleteOrderBean>>>() {
            @Override
            public void onNext(BaseBean<List<CompleteOrderBean>> listBaseBean) {
                if ("success".equalsIgnoreCase(listBaseBean.getStatus())) {
                    // page still holds the number just requested; it is incremented below.
                    if (page == 0) {
                        // Turns load-more back on in case an earlier run had reached the last
                        // page.
                        mRefreshLayout.setLoadmoreFinished(false);
                        // Clearing first means a refresh replaces the old rows instead of stacking
                        // a second copy on top of them.
                        mUndoneCourseList.clear();
                        mUndoneCourseList.addAll(listBaseBean.getData());
                    } else {
                        mUndoneCourseList.addAll(listBaseBean.getData());
                    }
                    // Needed because the list was changed directly rather than through the
                    // adapter.
                    mCourseUndoneRecyclerViewAdapter.notifyDataSetChanged();

                    page ++;
                    // page now counts the loaded pages. Once it reaches the server's total,
                    // load-more is switched off.
                    if (page >= listBaseBean.getTotalPages()){
                        // Example: with totalPages 3, the third success makes page 3 and load-more
                        // turns off.
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }

            }
        };
        // The request sends the user ID, type, page size and the current page; the subscriber also
        // gets mRefreshLayout.
        HttpMethods.getHttpMethods().getIsCompleteOrder(new ProgressSubscriber<>(getIsCompleteOrderOnNext, getActivity(),mRefreshLayout),studentId,type,rows,page);
    }
}
