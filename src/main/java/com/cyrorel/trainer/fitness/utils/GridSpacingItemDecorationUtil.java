/*
 * Item decoration that spaces a RecyclerView grid evenly. Each item's left and right insets are
 * cut from the spacing by column, so the insets of two neighbours add up to one spacing, and top
 * or bottom insets are added by row. includeEdge chooses whether the grid's outer edges also get
 * the spacing.
 */
package com.cyrorel.trainer.fitness.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：RecyclerView网格条目间距
 */
public class GridSpacingItemDecorationUtil extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public GridSpacingItemDecorationUtil(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 列数以网格布局实际的列数为准
        int spanCount = mSpanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // Column is the adapter position modulo the span count, which matches the grid only when
        // every item takes one span.
        int column = position % spanCount;

        if (mIncludeEdge) {
            // With 3 columns and spacing 30, left/right are 30/10, 20/20 and 10/30, so each inner
            // gap is 10 + 20 = 30 and both outer edges get 30.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // With 3 columns and spacing 30, left/right are 0/20, 10/10 and 20/0, so inner gaps
            // are still 30 while the outer edges get none.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            // Only rows after the first get a top inset, so the grid's top edge stays flush.
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
