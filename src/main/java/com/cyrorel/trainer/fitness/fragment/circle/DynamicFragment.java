/*
 * Shows a single-column feed of posts loaded in pages of 10, with pull-to-refresh, load-more, a
 * like button and a link to each post's comments. onCreateView builds and wires the views once and
 * keeps the root, and loadData triggers the refresh layout's auto-refresh only when the views
 * exist, the fragment is visible and the feed is empty. The refresh listener clears the list and
 * requests page 0, load-more requests the next page, and getLifeList appends each response to the
 * same list the adapter was built with. A successful like triggers a full refresh.
 */
package com.cyrorel.trainer.fitness.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.DynamicRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnBtnClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnCommentClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.DynamicBean;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.DynamicCommentActivity;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment {
    private View view;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private DynamicRecyclerViewAdapter mDynamicRecyclerViewAdapter;
    /**
     * Cleared and appended to in place but never reassigned, so it stays the instance handed to
     * the adapter and indexed by the click listeners.
     */
    private List<DynamicBean> mDynamicLists = new ArrayList<>();
    private LinearLayout ll;
    /**
     * Zero-based page index; refresh resets it and load-more increments it before getLifeList
     * reads it.
     */
    private int page=0;
    /**
     * Set in initView; guards loadData and onInvisible against running before the views are found.
     */
    private boolean viewInitialized=false;

    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops a refresh indicator left running when the fragment is hidden; skipped while
        // mRefreshLayout is still null.
        if (viewInitialized){
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs once per fragment instance; later calls return the kept view, so listeners
        // and the item decoration are not added again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dynamic, container, false);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        ll= view.findViewById(R.id.ll);
        mRecyclerView = view.findViewById(R.id.recycler_dynamic_view);
        mRefreshLayout = view.findViewById(R.id.swipe_dynamic_refresh);
        viewInitialized=true;
    }

    @Override
    public void initData() {
        super.initData();
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 10, true));
        mDynamicRecyclerViewAdapter = new DynamicRecyclerViewAdapter(getActivity(), mDynamicLists,ll);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mDynamicRecyclerViewAdapter);
        // Also called here because onVisible may have fired before the views existed, when
        // loadData did nothing.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Tapping a whole item only writes a log line; the actions sit on the like and comment
        // controls.
        mDynamicRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Log.e("======","点击了条目");
            }
        });

        // The position indexes mDynamicLists, the list the adapter was built with; the post id is
        // sent as a string by appending an empty string.
        mDynamicRecyclerViewAdapter.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int position) {
                // 点赞，服务器答复后重新加载，显示服务器的点赞数
                HttpMethods.getHttpMethods().like(new ProgressSubscriber<>(new SubscriberOnNextListener<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mRefreshLayout.autoRefresh();
                    }
                }, getActivity()), mDynamicLists.get(position).getId() + "");
            }
        });

        mDynamicRecyclerViewAdapter.setOnCommentClickListener(new OnCommentClickListener() {
            @Override
            public void onCommentClickListener(View view, int position) {
                // Passes the post id, its collection value and its comment count to the comment
                // screen.
                Intent intent=new Intent(getActivity(), DynamicCommentActivity.class);
                intent.putExtra("lifeId",mDynamicLists.get(position).getId());
                intent.putExtra("collection",mDynamicLists.get(position).getCollection());
                intent.putExtra("commentNumber",mDynamicLists.get(position).getCommentNumber());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page is reset and the list cleared before the request, so page 0 replaces
                // the old entries rather than adding to them. The adapter is told at once, so the
                // list never lays out rows that are gone.
                page=0;
                mDynamicLists.clear();
                mDynamicRecyclerViewAdapter.notifyDataSetChanged();
                getLifeList();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after a refresh and two load-mores page is 2, and if pages 0 and 1 each
                // returned 10 items, the response is appended after those 20.
                page++;
                getLifeList();
            }
        });
    }

    private void loadData() {
        if (viewInitialized&&isVisible&&mDynamicLists.size()==0){
            mRefreshLayout.autoRefresh();
        }
    }

    private void getLifeList() {
        SubscriberOnNextListener<BaseBean<List<DynamicBean>>> onNextListener = new SubscriberOnNextListener<BaseBean<List<DynamicBean>>>() {
            @Override
            public void onNext(BaseBean<List<DynamicBean>> baseBean) {
                // Appends in place; a refresh empties the list first, so page 0 fills it from the
                // start. An empty response adds nothing.
                mDynamicLists.addAll(baseBean.getData());
                mDynamicRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        // The page field is read here, when the request is made, after the listener has already
        // set it.
        HttpMethods.getHttpMethods().getLifeList(new ProgressSubscriber<>(onNextListener, getActivity(), mRefreshLayout), page, 10);
    }
}
