/*
 * Shows one direct child at a time: changeItem makes the chosen index VISIBLE and every other
 * child GONE, so hidden pages take no layout space.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 多页容器：每个直接子 View 是一页，同一时间只显示一页
 */
public class BaseRelativeLayout extends RelativeLayout {
    private ItemChangeListener listener;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 显示第 item 页，其他页隐藏；超出范围时不变
     */
    public void changeItem(int item) {
        // Negative or too large indexes, and any index on an empty layout, return before
        // visibility changes; with three children, changeItem(3) leaves all of them as they were,
        // while changeItem(1) shows child 1 and hides 0 and 2.
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }
    }
}
