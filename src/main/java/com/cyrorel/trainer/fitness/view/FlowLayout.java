/*
 * Lays text tags out left to right and starts a new row when the next tag would pass the available
 * width, with one fixed gap between tags and between rows. setFlowLayout replaces the children
 * with styled TextViews that report their text to a listener on click. onMeasure and onLayout
 * apply the same wrap test, so the measured height matches where children are placed. The gap is
 * 8dp, converted to pixels once in the constructor.
 */
package com.cyrorel.trainer.fitness.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 描述：流式布局，每行放不下时自动换行（搜索历史标签）
 */
public class FlowLayout extends ViewGroup {

    /**
     * Pixels used both between tags in a row and between rows.
     */
    private int mSpace;//标签间距

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置标签，替换原有的标签
     */
    public void setFlowLayout(List<String> list, final OnItemClickListener listener) {
        // Clearing first makes each call replace the tags instead of adding to them; an empty list
        // leaves no children.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (final String tag : list) {
            TextView textView = new TextView(getContext());
            textView.setText(tag);
            textView.setTextColor(Color.parseColor("#333333"));
            // Padding and corner radius are dp values scaled by density, so tags keep the same
            // size across screens.
            textView.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#EEEEEE"));
            background.setCornerRadius(12 * density);
            textView.setBackground(background);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag is final, so each click listener reports the text of its own tag.
                    listener.onItemClick(tag);
                }
            });
            addView(textView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Width left for children inside the padding; row widths are compared against it.
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;//当前行宽度
        int lineHeight = 0;//当前行高度
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A new row starts only when the current row already holds a tag, so a tag wider than
            // maxWidth sits alone on its row, and under an UNSPECIFIED width nothing wraps. With
            // maxWidth 300, gap 8 and widths 120, 120, 100, the row grows to 120 and then 248, and
            // 248 + 8 + 100 = 356 > 300 moves the third tag down.
            if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + mSpace + childWidth > maxWidth) {
                //换行
                totalHeight += lineHeight + mSpace;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpace : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // usedWidth keeps the widest row, for use when the width is not exact.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never added inside the loop, so it is added here along with the padding;
        // with no children the height is just the padding. Two rows of 30px with gap 8 give 30 + 8
        // + 30 = 68 plus padding.
        totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();

        // EXACTLY keeps the given width, otherwise the widest row plus padding is used;
        // resolveSize caps the height at an AT_MOST limit or takes an EXACTLY one.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // left already includes the gap after the previous tag, so this is the same test as in
            // onMeasure: paddingLeft + row width + gap + child width > width - paddingRight.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                //换行
                left = getPaddingLeft();
                top += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            // Stepping past the gap here is what makes the next wrap test include it.
            left += childWidth + mSpace;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * 标签点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(String tag);
    }
}
