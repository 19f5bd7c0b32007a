/*
 * Converts dp values to whole pixels with the display density.
 */
package com.cyrorel.trainer.fitness.utils;

import android.content.Context;

/**
 * 描述：屏幕尺寸单位转换
 */
public class DisplayUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
