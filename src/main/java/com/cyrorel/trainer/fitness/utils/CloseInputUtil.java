/*
 * Hides the soft keyboard for an activity's window.
 */
package com.cyrorel.trainer.fitness.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述：关闭软键盘
 */
public class CloseInputUtil {

    public static void closeInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the hide request
        // still targets this activity's window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // Flags 0 closes the keyboard however it was opened.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
