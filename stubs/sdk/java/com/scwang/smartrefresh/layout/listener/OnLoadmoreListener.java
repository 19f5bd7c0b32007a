/* Stand-in for SmartRefreshLayout 1.0.x (a pull-to-refresh widget: not rebuilt here). Only what the app calls.
 * It holds the refresh / load-more state and calls the listeners; no header or footer is drawn. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载更多监听
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
