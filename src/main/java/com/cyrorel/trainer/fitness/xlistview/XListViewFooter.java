/*
 * Footer row holding one centered hint text with 12dp of vertical padding; hide and show switch
 * only that text between GONE and VISIBLE.
 */
package com.cyrorel.trainer.fitness.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：XListView的底部加载更多
 */
public class XListViewFooter extends LinearLayout {

    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        // 12dp converted to pixels with the display density and truncated by the int cast.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(0, padding, 0, padding);
        mHintView.setText("查看更多");
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 隐藏底部
     */
    public void hide() {
        // GONE takes the text out of layout, so it no longer takes up its height.
        mHintView.setVisibility(View.GONE);
    }

    /**
     * 显示底部
     */
    public void show() {
        mHintView.setVisibility(View.VISIBLE);
    }
}
