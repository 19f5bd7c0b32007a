/*
 * Adds an input filter to an EditText that strips spaces from typed or pasted text, while keeping
 * every filter it already had.
 */
package com.cyrorel.trainer.fitness.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 描述：禁止EditText输入空格
 */
public class ForbidInputBlankUtil {

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range source[start, end) is checked, so text already in dest
                // is left alone; pasting "a b" inserts "ab".
                String input = source.subSequence(start, end).toString();
                // Only the plain space character is matched; tabs and other whitespace pass
                // through.
                if (input.contains(" ")) {
                    // 去掉输入中的空格
                    return input.replace(" ", "");
                }
                // Returning null accepts the insertion unchanged.
                return null;
            }
        };
        // 保留原有的过滤器（如最大长度）
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        // The space filter takes the one extra slot, after all the existing filters.
        filters[oldFilters.length] = filter;
        editText.setFilters(filters);
    }
}
