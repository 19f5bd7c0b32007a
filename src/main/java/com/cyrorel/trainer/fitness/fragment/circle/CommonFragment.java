/*
 * Shows a two-column grid of items loaded page by page from the server, under a banner ViewPager
 * that a background thread advances every five seconds. onCreateView inflates and wires the views
 * once and keeps the root view, so setup, the banner thread and the item decoration are not
 * repeated when the view is asked for again. Loading starts only through loadData, which triggers
 * the refresh layout's auto-refresh when the views exist, the fragment is visible and the list is
 * empty. The refresh and load-more listeners then call getCommonList with page 0 or the next page.
 * The banner thread and the main-thread handler share mBannerPosition, and a touch flag lets the
 * user's finger hold the banner still.
 */
package com.cyrorel.trainer.fitness.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.CommonRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.banner.BannerAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.CommonBean;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.FoodParticularsActivity;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private View view;
    private CommonRecyclerViewAdapter mCommonRecyclerViewAdapter;
    private List<CommonBean> mCommonLists = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private ViewPager mCommonViewPager;
    /**
     * Written by the banner thread and by onPageSelected on the main thread, and read by the
     * handler; volatile makes each write visible to the other thread.
     */
    private volatile int mBannerPosition = 0;
    private Thread mBannerThread;
    /**
     * True while a finger is down or moving on the banner and false after up or cancel; while true
     * the handler drops automatic page changes.
     */
    private boolean mIsUserTouched = false;
    /**
     * Zero-based page index sent with each list request; refresh resets it to 0 and load-more
     * increments it before the request reads it.
     */
    private int page = 0;
    private ImageView[] mIndicator;
    /**
     * Set at the end of initView; guards loadData and onInvisible, which can run before the views
     * have been found.
     */
    private boolean viewInitialized=false;

    @Override
    public void onVisible() {
        super.onVisible();
        // This can fire before onCreateView. loadData checks viewInitialized, so it does nothing until
        // the views exist.
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Skipped before initView, when mRefreshLayout is still null; otherwise it stops any
        // refresh indicator left running when the fragment is hidden.
        if (viewInitialized){
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initData and initEvent use the views it finds, and
        // initEvent needs the adapter that initData creates.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_common, container, false);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = view.findViewById(R.id.recycler_common_view);
        mCommonViewPager = view.findViewById(R.id.vp_common_view);
        mRefreshLayout = view.findViewById(R.id.swipe_common_refresh);
        viewInitialized=true;
    }

    @Override
    public void initData() {
        super.initData();

        // The three dots stand for banner pages by page number modulo 3, as setIndicator computes.
        mIndicator = new ImageView[]{view.findViewById(R.id.dot_indicator1),
                view.findViewById(R.id.dot_indicator2),
                view.findViewById(R.id.dot_indicator3)};

        BannerAdapter mBannerAdapter = new BannerAdapter(getContext(), mCommonViewPager);
        mCommonViewPager.setAdapter(mBannerAdapter);

        // Runs once per inflated view, so only one banner thread exists until onDestroy interrupts
        // it.
        initThread();

        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 10, true));
        mCommonRecyclerViewAdapter = new CommonRecyclerViewAdapter(getActivity(), mCommonLists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mCommonRecyclerViewAdapter);

        // Also called here because onVisible may have fired before the views existed, when
        // loadData could not act yet.
        loadData();

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The current items stay on screen until the response arrives, when getCommonList
                // replaces them with page 0.
                page = 0;
                getCommonList();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getCommonList();
            }
        });

        mCommonRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Reads mCommonLists at tap time; getCommonList may have replaced that list, so
                // the position indexes the latest one.
                Intent intent = new Intent(getActivity(), FoodParticularsActivity.class);
                intent.putExtra("type","common");
                intent.putExtra("id",mCommonLists.get(position).getId());
                intent.putExtra("pic",mCommonLists.get(position).getBgUrl());
                startActivity(intent);
            }

        });

        // Keeps mBannerPosition in step with the shown page, whether the user swiped or the
        // handler moved it, so the next automatic advance continues from there.
        mCommonViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mBannerPosition = position;
                setIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //No thing to do.
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //No thing to do.
            }
        });

        mCommonViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_MASK drops the pointer-index bits so the action can be compared with the
                // plain constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsUserTouched = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsUserTouched = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    private void loadData(){
        // Only the first visible moment with an empty list starts loading; later visibility
        // changes keep the loaded items. autoRefresh fires the refresh listener, which requests
        // page 0.
        if (viewInitialized&&isVisible&&mCommonLists.size()==0){
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; handleMessage runs there and touches the ViewPager, which the
     * banner thread does not do itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mIsUserTouched) {
                // Example: with mBannerPosition at 98 the thread computes 99 and sends arg1 99, so
                // the pager jumps to page 2 without animation; if the page changes, onPageSelected
                // sets mBannerPosition to 2. The animated branch uses the field, not arg1, so it
                // shows whatever value the field holds when the message is handled.
                if (msg.arg1 != 99){
                    mCommonViewPager.setCurrentItem(mBannerPosition);
                }else{
                    mCommonViewPager.setCurrentItem(2, false);//jump without animation
                }
            }
        }
    };

    private void initThread() {
        mBannerThread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        // The loop ends when onDestroy interrupts the thread.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        // Returning ends run and so the thread. An interrupt that arrives outside
                        // sleep leaves the interrupted flag set, so the next sleep throws at once.
                        return;
                    }
                    // Keeps the position within 0 to 99; the value 99 is what makes the handler
                    // jump back.
                    mBannerPosition = (mBannerPosition + 1) % 100;
                    Message msg = new Message();
                    msg.arg1 = mBannerPosition;
                    // The message carries the tick to the handler's thread, since this thread does
                    // not change views.
                    handler.sendMessage(msg);
                }
            }
        };
        mBannerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播线程
        if (mBannerThread != null) {
            mBannerThread.interrupt();
        }
    }

    private void setIndicator(int pageNum) {
        // Example: page 4 gives 4 % 3 = 1, so the second dot gets dot_normal and the other two
        // dot_focused.
        int indicatorNum=pageNum%3;
        for (ImageView mIndicator1 : mIndicator) {
            mIndicator1.setImageResource(R.drawable.dot_focused);
        }
        mIndicator[indicatorNum].setImageResource(R.drawable.dot_normal);
    }

    private void getCommonList() {
        SubscriberOnNextListener<BaseBean<List<CommonBean>>> onNextListener = new SubscriberOnNextListener<BaseBean<List<CommonBean>>>() {
            @Override
            public void onNext(BaseBean<List<CommonBean>> baseBean) {
                // The list is replaced by the latest response, and the adapter gets the same list
                // through addCommonList. A later page comes after the items already shown.
                if (page > 0) {
                    // Example: with 10 items shown and page 1 returning 10, the old 10 are
                    // inserted at index 0, giving 20. On page 0 the response alone becomes the
                    // list.
                    baseBean.getData().addAll(0, mCommonLists);
                }
                mCommonLists = baseBean.getData();
                mCommonRecyclerViewAdapter.addCommonList(baseBean.getData());
                mCommonRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        // Refresh requests page 0 and load-more the next page, 10 items each.
        HttpMethods.getHttpMethods().getCommonList(new ProgressSubscriber<>(onNextListener, getActivity(), mRefreshLayout), page, 10);
    }
}
