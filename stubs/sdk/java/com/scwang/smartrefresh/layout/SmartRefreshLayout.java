/* Stand-in for SmartRefreshLayout 1.0.x (a pull-to-refresh widget: not rebuilt here). Only what the app calls.
 * It holds the refresh / load-more state and calls the listeners; no header or footer is drawn. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 刷新布局：包着一个内容子 View。内容在顶部时下拉超过阈值 = 刷新，在底部时上拉超过阈值 = 加载更多。
 * 监听在主线程下一轮消息里调用，所以先 autoRefresh() 再设置监听也能收到回调。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** 触发刷新/加载的拖动距离，单位 dp */
    private static final int DRAG_THRESHOLD_DP = 64;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mDragThreshold;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadmoreFinished;

    private float mDownY;
    /** 本次手势已经触发过 */
    private boolean mDragHandled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragThreshold = DRAG_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /**
     * 开始刷新：正在刷新或加载时不再开始
     */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        // A posted message stands in for the library's pull animation, and calling finishRefresh
        // before it runs drops the callback, since mRefreshing is checked again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /**
     * 开始加载更多：没有监听、没有更多数据、正在刷新或加载时不开始
     */
    @Override
    public boolean autoLoadmore() {
        if (mRefreshing || mLoading || mLoadmoreFinished || mLoadmoreListener == null) {
            return false;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading) {
                    mLoadmoreListener.onLoadmore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
    }

    /**
     * 在分发前看手势，子 View 禁止拦截时也能看到；事件照常交给子 View
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragHandled) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mDragThreshold && !canContentScroll(-1)) {
                        // 顶部下拉
                        mDragHandled = true;
                        autoRefresh();
                    } else if (dy < -mDragThreshold && !canContentScroll(1)) {
                        // 底部上拉
                        mDragHandled = true;
                        autoLoadmore();
                    }
                }
                break;
        }
        // The event always reaches the child unchanged and the content never moves; the library
        // takes over the drag and pulls the content along with it.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canContentScroll(int direction) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content.canScrollVertically(direction);
    }
}
