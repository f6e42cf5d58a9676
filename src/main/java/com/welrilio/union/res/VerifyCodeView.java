/*
 * EditText for a verification code whose expected length is read from its input filters.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框，验证码位数取自布局的 maxLength，未设置时为 4 位
 */
public class VerifyCodeView extends EditText {
    private static final int DEFAULT_CODE_LENGTH = 4;

    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCodeLength() {
        // android:maxLength installs an InputFilter.LengthFilter, so maxLength=6 yields 6. The
        // first LengthFilter found wins, and if setFilters later removes it, the length falls back
        // to 4.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return DEFAULT_CODE_LENGTH;
    }
}
