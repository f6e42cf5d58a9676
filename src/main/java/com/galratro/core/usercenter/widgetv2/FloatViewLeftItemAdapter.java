/*
 * Renders a list of left-bar entries as centered TextViews and tracks one selected index. A click
 * on a row stores its index through setCurrentItem, which redraws every row so only that one is
 * green, and then tells the listener. The list and the index are set separately, so callers must
 * keep the index inside the list's range.
 */
package com.galratro.core.usercenter.widgetv2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.union.res.ItemChangeListener;

import java.util.List;

/**
 * 用户中心左侧栏：显示各项标题，选中项为主题绿色，点击时告诉监听者选中了哪一项
 */
public class FloatViewLeftItemAdapter extends BaseAdapter {
    private final Context context;
    private List<LeftBarItemBean> itemBeanList;
    /**
     * Starts at 0, so the first entry is highlighted before any click; it is never checked against
     * the list size.
     */
    private int currentItem;
    private ItemChangeListener listener;

    public FloatViewLeftItemAdapter(Context context) {
        this.context = context;
    }

    public void setItemBeanList(List<LeftBarItemBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
        notifyDataSetChanged();
    }

    public List<LeftBarItemBean> getItemBeanList() {
        return itemBeanList;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        notifyDataSetChanged();
    }

    /**
     * Reads from the list directly, so the list must already be set and currentItem must be in
     * range.
     */
    public String getCurrentTitle() {
        return itemBeanList.get(currentItem).getTitle();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row before setItemBeanList
        // is called.
        return itemBeanList == null ? 0 : itemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled TextView has every property reset below, so no padding, text, color or
        // listener carries over from the row it showed before.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = UiUtil.dp2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(itemBeanList.get(position).getTitle());
        // Example: with three entries and currentItem 1, row 1 is green and rows 0 and 2 are gray.
        view.setTextColor(Color.parseColor(position == currentItem ? ViewStateUtil.themeColorGreen : ViewStateUtil.themeColorGray));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the list redrawn before the listener hears of it, so
                // the listener already sees the new current title.
                setCurrentItem(position);
                if (listener != null) {
                    listener.change(position);
                }
            }
        });
        return view;
    }
}
