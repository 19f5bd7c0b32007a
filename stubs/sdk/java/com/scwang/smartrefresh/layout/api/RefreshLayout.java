/* Stand-in for SmartRefreshLayout 1.0.x (a pull-to-refresh widget: not rebuilt here). Only what the app calls.
 * It holds the refresh / load-more state and calls the listeners; no header or footer is drawn. */
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局
 */
public interface RefreshLayout {

    boolean autoRefresh();

    boolean autoLoadmore();

    void finishRefresh();

    void finishLoadmore();

    boolean isRefreshing();

    boolean isLoading();

    /** 没有更多数据时设为 true，之后不再加载更多 */
    void setLoadmoreFinished(boolean finished);
}
