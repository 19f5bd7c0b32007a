/*
 * Callback for a whole-row tap; the order adapters pass the row view and its adapter position.
 */
package com.cyrorel.trainer.fitness.adapter.item;

import android.view.View;

/**
 * 条目点击事件接口
 */
public interface OnItemClickListener {

    void onItemClickListener(View view, int position);//条目点击

}
