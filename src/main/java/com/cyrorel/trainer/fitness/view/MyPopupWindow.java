/*
 * PopupWindow subclass that only passes the content view and size to the base constructor.
 */
package com.cyrorel.trainer.fitness.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 描述：筛选用的弹出框
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
