/* Stand-in for the Baidu map SDK (a renderer: not rebuilt here). Only what the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 地图控件：一个 FrameLayout，第一个子 View 是（空白的）地图画面，可以在布局 XML 里使用
 */
public class MapView extends FrameLayout {

    private final BaiduMap mBaiduMap = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 地图画面
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /** 没有缩放控件，什么也不做 */
    public void showZoomControls(boolean show) {
    }

    /** 没有渲染要恢复 */
    public void onResume() {
    }

    /** 没有渲染要暂停 */
    public void onPause() {
    }

    /** 没有渲染要释放 */
    public void onDestroy() {
    }
}
