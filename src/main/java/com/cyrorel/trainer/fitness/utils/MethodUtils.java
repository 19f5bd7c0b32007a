/*
 * Holds two helpers: one formats a timestamp string in seconds as date text, and one sizes a
 * ListView to the summed height of all its rows.
 */
package com.cyrorel.trainer.fitness.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：常用方法
 */
public class MethodUtils {

    /**
     * 秒级时间戳转日期文字
     */
    public static String timet(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The string is parsed as seconds and multiplied by 1000 for Date's milliseconds, then
        // formatted in the default time zone; a non-numeric string throws NumberFormatException.
        return sdf.format(new Date(Long.parseLong(time) * 1000L));
    }

    /**
     * 按全部条目的高度设置ListView的高度，使其在ScrollView中完整显示
     */
    public static void initListViewMeasure(ListView listView, ListAdapter adapter) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // A spec value of 0 means UNSPECIFIED with size 0, so each row is measured at its
            // natural size.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100px with a 2px divider give 304. An empty
        // adapter gives height 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
