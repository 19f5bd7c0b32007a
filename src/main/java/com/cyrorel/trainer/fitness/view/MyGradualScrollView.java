/*
 * ScrollView that forwards every scroll position change to one listener. It passes itself along
 * with the new and old offsets, so the listener can react to how far the view has scrolled.
 */
package com.cyrorel.trainer.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述：可监听滚动距离的ScrollView（用于标题栏渐变）
 */
public class MyGradualScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollChangedListener;

    public MyGradualScrollView(Context context) {
        super(context);
    }

    public MyGradualScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGradualScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        // A new listener replaces the previous one; null stops the forwarding.
        this.mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, then the listener gets the same new and old left/top values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 滚动监听
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
