/*
 * Sets a TextView's or Button's text colour from a hex string, and for TextViews ties clickable
 * and enabled state to the two theme colours.
 */
package com.galratro.ui3.util;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

public class ViewStateUtil {

    public static String themeColorGreen = "#2BCF9E";
    public static String themeColorGray = "#A3A3A3";


    /**
     * 设置字体颜色
     *
     * @param textView
     * @param colorCode
     */
    public static void setTextColor(TextView textView, String colorCode) {
        // Matching is exact string equality, so only these two constant strings change the state.
        // Any other colour, including a differently cased green, leaves clickable and enabled as
        // they were, and a null colorCode throws.
        if (colorCode.equals(ViewStateUtil.themeColorGray)) {
            textView.setClickable(false);
            textView.setEnabled(false);
        } else if (colorCode.equals(ViewStateUtil.themeColorGreen)) {
            textView.setClickable(true);
            textView.setEnabled(true);
        }
        textView.setTextColor(parseColor(colorCode));
    }

    /**
     * 设置button字体颜色
     *
     * @param btn
     * @param colorCode
     */
    public static void setButtonColor(Button btn, String colorCode) {
        btn.setTextColor(parseColor(colorCode));
    }

    /**
     * 16进制的色值转成 colorInt
     *
     * @param colorStr
     * @return
     */
    private static int parseColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(colorStr);
    }
}
