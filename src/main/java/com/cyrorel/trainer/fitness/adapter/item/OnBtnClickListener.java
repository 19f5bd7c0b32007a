/*
 * Callback for a button tap in a list row, given the view and position.
 */
package com.cyrorel.trainer.fitness.adapter.item;

import android.view.View;

/**
 * 列表点击事件接口
 */
public interface OnBtnClickListener {
    void onBtnClickListener(View view, int position);
}
