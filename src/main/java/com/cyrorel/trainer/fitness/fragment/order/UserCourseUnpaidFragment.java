/*
 * Shows the unpaid orders for the user ID stored in SharedPreferences, as a single-column list
 * paged from the server through its own request, which takes no order type. The view is inflated
 * and wired once, in the order initView, initData, initEvent. An automatic refresh fires only when
 * the views exist, the fragment is visible and the adapter has no rows. A refresh resets page to 0
 * and load-more asks for the next page. Each successful response hands its page to the adapter's
 * addUnpaidCourses, with a flag that is true only for page 0, and then increments page.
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
import com.cyrorel.trainer.fitness.adapter.order.CourseUnpaidRecyclerViewAdapter;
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

public class UserCourseUnpaidFragment extends BaseFragment {

    /**
     * Cached root view, so later onCreateView calls return the same instance and never register
     * the listeners twice.
     */
    private View view;

    private RecyclerView mCourseUnpaidRecyclerView;
    private CourseUnpaidRecyclerViewAdapter mCourseUnpaidRecyclerViewAdapter;
    /**
     * Empty list handed to the adapter constructor in initData.
     */
    private List<CompleteOrderBean> mUnpaidCourses = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Guards onInvisible and loadData against using mRefreshLayout before initView has found it.
     */
    private boolean viewInitialized = false;

    /**
     * Zero-based number of the next page to request; set to 0 by a refresh and incremented after
     * each successful response.
     */
    private int page  = 0;

    @Override
    public void onVisible() {
		super.onVisible();
        // Loads only while the adapter is empty; otherwise loadData does nothing.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_course_unpaid, container, false);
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
        mCourseUnpaidRecyclerView = view.findViewById(R.id.recycler_course_unpaid_view);
        mRefreshLayout = view.findViewById(R.id.swipe_course_unpaid_refresh);
        viewInitialized = true;
    }

    @Override
    public void initData() {
        super.initData();
        mCourseUnpaidRecyclerViewAdapter = new CourseUnpaidRecyclerViewAdapter(getActivity(), mUnpaidCourses);
        mCourseUnpaidRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(10, 10, true));
        // A grid with a span count of 1 is a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mCourseUnpaidRecyclerView.setLayoutManager(layoutManager);
        mCourseUnpaidRecyclerView.setAdapter(mCourseUnpaidRecyclerViewAdapter);

        // Starts the first load if the fragment is already visible; otherwise onVisible does it.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down always asks for the first page, which the handler treats as a new
                // start.
                page = 0;
                // The user ID is read from the "User" preferences under key "UserID", with "0"
                // when unset.
                getUnPayOrderList(SharedPreferencesUtil.getStringValue(getActivity(),"User","UserID","0"),MainConfig.POST_DATA_PAGE_SIZE);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Leaves page as it is, so this requests the page after the last successful one.
                getUnPayOrderList(SharedPreferencesUtil.getStringValue(getActivity(),"User","UserID","0"),MainConfig.POST_DATA_PAGE_SIZE);
            }
        });

        // 适配器的列表（mUnpaidCourses 之后只指向最新一页）
        final List<CompleteOrderBean> unpaidCourses = mUnpaidCourses;
        mCourseUnpaidRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                Intent intent = new Intent(getActivity(), CourseUndoneParticularsActivity.class);
                // The details screen gets only the order's ID, under the extra "orderId".
                intent.putExtra("orderId",unpaidCourses.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // The check asks the adapter for its item count; autoRefresh then fires onRefresh, which
        // requests page 0.
        if (viewInitialized && isVisible && mCourseUnpaidRecyclerViewAdapter.getItemCount()==0) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 获未支付订单
     */
    private void getUnPayOrderList(String studentId, int rows) {
        // onNext acts only on a "success" status, compared ignoring case; on any other status page
        // stays the same, so the next load-more repeats that page.
        SubscriberOnNextListener getUnPayOrderListOnNext = new SubscriberOnNextListener<BaseBean<List<CompleteOrderBean>>>() {
            @Override
            public void onNext(BaseBean<List<CompleteOrderBean>> listBaseBean) {
                if ("success".equalsIgnoreCase(listBaseBean.getStatus())) {
                    // The field now holds only the latest page; loadData's empty check asks the
                    // adapter, which holds them all.
                    mUnpaidCourses = listBaseBean.getData();
                    // page still holds the number just requested; it is incremented below.
                    if (page == 0) {
                        mCourseUnpaidRecyclerViewAdapter.addUnpaidCourses(listBaseBean.getData(),true);
                        // A fresh first page turns load-more back on, in case an earlier run had
                        // reached the last page.
                        mRefreshLayout.setLoadmoreFinished(false);
                    } else {
                        mCourseUnpaidRecyclerViewAdapter.addUnpaidCourses(listBaseBean.getData(),false);
                    }
                    // Redraws the whole list after the adapter's rows change.
                    mCourseUnpaidRecyclerViewAdapter.notifyDataSetChanged();
                    page ++ ;
                    // page now counts the loaded pages. Once it reaches the server's total,
                    // load-more is switched off.
                    if (page >= listBaseBean.getTotalPages()){
                        // Example: with totalPages 1, the first success makes page 1 and load-more
                        // turns off at once.
                        mRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        };
        // The request sends the user ID, page size and current page; the subscriber also gets
        // mRefreshLayout.
        HttpMethods.getHttpMethods().getUnPayOrderList(new ProgressSubscriber<>(getUnPayOrderListOnNext, getActivity(),mRefreshLayout),studentId,rows,page);
    }

}
