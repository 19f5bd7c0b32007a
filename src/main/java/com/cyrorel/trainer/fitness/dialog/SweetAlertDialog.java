/*
 * Progress dialog built in code as a horizontal row holding a spinner and a text label. Text set
 * before the dialog is created is kept in a field and applied when onCreate builds the label; text
 * set later updates the label directly.
 */
package com.cyrorel.trainer.fitness.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 描述：请求等待时的进度对话框（进度条 + 标题）
 */
public class SweetAlertDialog extends Dialog {

    private TextView mTvTitle;
    private String mTitleText;

    public SweetAlertDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16dp to pixels, truncated by the cast: at density 2.0 this is 32, at 1.33 it is
        // 21.28, which becomes 21.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        mTvTitle = new TextView(getContext());
        mTvTitle.setPadding(padding, 0, 0, 0);
        mTvTitle.setText(mTitleText);
        layout.addView(mTvTitle);
        setContentView(layout);
    }

    /**
     * 设置提示文字
     */
    public void setTitleText(String text) {
        mTitleText = text;
        // The label exists only after onCreate, so before that only the field is updated.
        if (mTvTitle != null) {
            mTvTitle.setText(text);
        }
    }
}
