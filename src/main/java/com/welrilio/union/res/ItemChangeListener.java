/*
 * Callback pair: one for a page change, carrying the new index, and one for closing.
 */
package com.welrilio.union.res;

/**
 * 页面/条目切换的监听
 */
public interface ItemChangeListener {
    void change(int item);

    void close();
}
