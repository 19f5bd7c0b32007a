/*
 * ListView with a pull-down header and a tap-to-load footer. The header's height lives in its
 * TextView's layout params and starts at 0. onTouchEvent grows it with downward drags while the
 * list is at its top. On release it either starts a refresh, holding the header at the trigger
 * height until stopRefresh collapses it, or folds it back to 0. The footer is attached once in
 * setAdapter and, while loading is enabled, calls onLoadMore when tapped. Both events go to the
 * one IXListViewListener set last.
 */
package com.cyrorel.trainer.fitness.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 描述：支持下拉刷新、点击加载更多的ListView
 */
public class XListView extends ListView {

    /**
     * The drag distance is divided by this, so a 90px finger move opens the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;//下拉阻尼

    /**
     * -1 means no baseline yet; the next event's raw Y becomes the baseline, so the first move
     * after a reset gives a delta of 0.
     */
    private float mLastY = -1;
    private LinearLayout mHeaderView;
    private TextView mHeaderTextView;
    private int mHeaderHeight;//松开刷新的高度
    public XListViewFooter mFooterView;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad;
    private boolean mIsFooterReady = false;
    private IXListViewListener mListViewListener;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // 60dp in pixels; at density 3 this is 180px.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // 头部：高度随下拉变化
        mHeaderView = new LinearLayout(context);
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setGravity(Gravity.CENTER);
        mHeaderTextView.setText("下拉刷新");
        // The text view starts at height 0, so the header stays collapsed until a drag changes it.
        mHeaderView.addView(mHeaderTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);
        // 底部：加载更多
        mFooterView = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只添加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Adding the footer before super.setAdapter lets ListView wrap the adapter together
            // with the footer.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling also collapses an open header; mPullRefreshing keeps its value.
            setHeaderHeight(0);
        }
    }

    /**
     * 是否允许加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and the listener are read at click time, so later changes take
                    // effect without rebinding.
                    if (mEnablePullLoad && mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
            });
        } else {
            // hide and show change only the footer's hint text; the footer row stays attached to
            // the list.
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Acts only while a refresh started by a pull is running, so extra calls change nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTextView.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private int getHeaderHeight() {
        // The height exists only in the text view's layout params, so this returns what
        // setHeaderHeight last wrote.
        return mHeaderTextView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderTextView.getLayoutParams();
        // Negative heights become 0, so dragging up can close the header but never shrink it below
        // closed.
        lp.height = Math.max(height, 0);
        mHeaderTextView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a baseline when no DOWN was seen, for example after the default branch reset it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉时头部跟随变高
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The int cast truncates, so a move of under 1.8px adds nothing; an upward
                    // move shrinks a header that is already open.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (!mPullRefreshing) {
                        // While a refresh runs, its text stays; otherwise the text shows whether
                        // letting go now would refresh.
                        mHeaderTextView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    }
                    // Keeping the selection at 0 holds the list at its top while the header grows.
                    setSelection(0);
                }
                break;
            // Any other action, such as up or cancel, ends the drag and clears the baseline.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // 超过高度松开时刷新
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderTextView.setText("正在刷新");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // A running refresh holds the header at the trigger height; otherwise the
                    // header closes.
                    setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                break;
        }
        // Every event also reaches ListView for its own scrolling and item clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新和加载更多的监听
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
