/*
 * Callback for a comment tap in a list, given the view and row position.
 */
package com.cyrorel.trainer.fitness.adapter.item;

import android.view.View;

/**
 * 列表评论点击事件接口
 */
public interface OnCommentClickListener {
    void onCommentClickListener(View view, int position);
}
