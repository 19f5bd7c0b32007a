/*
 * Shows the comments on one post in a pull-to-refresh list, with a header built from counts passed
 * in by the launching intent. onCreate sets up the toolbar, then the views, then initData, which
 * reads the extras and builds the adapter. Last comes initEvent, which starts a refresh and
 * registers the listener that fetches comments. The "lifeId" extra is the only key sent to the
 * server. Each response is handed to the adapter through addDynamicCommentList and then redrawn.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.DynamicCommentRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.bean.DynamicCommentBean;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout; //下拉刷新

    private List<DynamicCommentBean> mDynamicCommentLists = new ArrayList<>();
    private DynamicCommentRecyclerViewAdapter mCommentRecyclerViewAdapter;

    private TextView mTvCommentTitle;

    /**
     * All three are copied from intent extras and default to 0 when an extra is missing.
     */
    private int collection, commentNumber, lifeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_comment);
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    private void initToolBar() {
        TextView mTvTitleText = findTitleTextView();
        Toolbar toolbar = findToolbar();

        mTvTitleText.setText("评论");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public void initView() {
        super.initView();
        mTvCommentTitle = findViewById(R.id.tv_dynamic_comment_title);
        mRecyclerView = findViewById(R.id.recycler_dynamic_comment_view);
        mRefreshLayout = findViewById(R.id.swipe_dynamic_comment_refresh);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        lifeId = intent.getIntExtra("lifeId", 0);
        collection = intent.getIntExtra("collection", 0);
        commentNumber = intent.getIntExtra("commentNumber", 0);
        // The two counts are joined with fixed labels. For example, commentNumber 3 and collection
        // 12 give "3", then the reply label, "12", then the like label.
        mTvCommentTitle.setText(commentNumber + "回复," + collection + "个赞");
        // Set up in initData rather than initView, once per onCreate, after the extras are read.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 10, true));
        mCommentRecyclerViewAdapter = new DynamicCommentRecyclerViewAdapter(this, mDynamicCommentLists);

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mCommentRecyclerViewAdapter);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Starts the pull-to-refresh in code, so the comments load when the screen opens without a
        // user gesture.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Every refresh, including the automatic one, fetches the same post's comments by
                // the lifeId read from the intent.
                getLifeCommentList(lifeId);
            }
        });
    }

    /**
     * The parameter shadows the lifeId field. Callers pass the field.
     */
    private void getLifeCommentList(int lifeId) {
        SubscriberOnNextListener<BaseBean<List<DynamicCommentBean>>> getLifeCommentListOnNextListener = new SubscriberOnNextListener<BaseBean<List<DynamicCommentBean>>>() {
            @Override
            public void onNext(BaseBean<List<DynamicCommentBean>> baseBean) {
                // Reassigns the field to the server's list. From then on the list given to the
                // adapter's constructor is no longer the field's object, and the adapter gets the
                // new data only through addDynamicCommentList.
                mDynamicCommentLists = baseBean.getData();
                mCommentRecyclerViewAdapter.addDynamicCommentList(mDynamicCommentLists);
                mCommentRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        // The refresh layout is passed to the subscriber along with the callback and this
        // activity.
        HttpMethods.getHttpMethods().getLifeCommentList(new ProgressSubscriber<>(getLifeCommentListOnNextListener, this, mRefreshLayout), lifeId);
    }
}
