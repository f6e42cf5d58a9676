/*
 * Checks mainland phone numbers with a regex and masks the middle digits of numbers for display.
 */
package com.galratro.core.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validatePhoneNum(String phoneNum) {
        // Example: 12812345678 fails on its second digit, a 10-digit number fails on length, and
        // null returns false.
        return phoneNum != null && PHONE.matcher(phoneNum).matches();
    }

    /**
     * 隐藏手机号中间四位，如 13812345678 显示为 138****5678；不足 11 位时原样返回
     */
    public static String ellipsesTel(String tel) {
        if (tel == null || tel.length() < 11) {
            return tel;
        }
        // Keeps the first three and last four characters, so the 12-character input 861381234567
        // becomes 861****4567.
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }
}
