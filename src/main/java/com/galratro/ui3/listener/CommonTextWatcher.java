/*
 * Recolors an underline view after each edit: green while the field has text, and gray when it is
 * empty.
 */
package com.galratro.ui3.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galratro.ui3.util.ViewStateUtil;

/**
 * 输入框监听：有内容时下划线变为主题绿色，清空时变灰；line 可以为 null
 */
public class CommonTextWatcher implements TextWatcher {
    private final View line;

    public CommonTextWatcher(View line) {
        this.line = line;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (line != null) {
            // Example: typing the first character turns the line green, and deleting the last one
            // turns it gray; a null line skips recoloring.
            line.setBackgroundColor(Color.parseColor(s.length() != 0 ? ViewStateUtil.themeColorGreen : ViewStateUtil.themeColorGray));
        }
    }
}
