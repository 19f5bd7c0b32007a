/*
 * Callback for a checkbox tap in a list, given the view and row position.
 */
package com.cyrorel.trainer.fitness.adapter.item;

import android.view.View;

/**
 * 列表选框点击事件接口
 */
public interface OnCheckedClickListener {

    void onCheckedClickListener(View view, int position);

}
