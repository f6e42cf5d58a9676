/*
 * Keeps per-install records in one SharedPreferences file and decides from them when to prompt the
 * user to bind a phone. refreshData stamps the first-run time once and caches it in static fields.
 * The getters and isShouldShowBindPhone read those fields, so refreshData, directly or through a
 * getter, has to run before isShouldShowBindPhone in a process. isShouldShowBindPhone picks its
 * answer by whole days since install. isPayAndInvokeBindPhone keys a flag per calendar day and
 * caps the number of prompts with a stored counter, while isNewUserFirstRun only flips a stored
 * marker.
 */
package com.galratro.ui3.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 将安装时间等记录存入SharedPreferences，用于判断是否提示绑定手机
 */
public class BindPhoneRecordUtil {

    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";
    /**
     * 记录 最后一次安装版本号 默认0--低于所有版本
     */
    private static final String LAST_INSTALL_VERSION = "last_install_version";

    /**
     * 第一次安装版本号
     */
    private static final String FIRST_INSTALL_VERSION = "first_install_version";


    /**
     * 是否需要绑定手机
     */
    private static final String SHOULD_BIND_PHONE = "should_bind_phone";

    /**
     * 版本升级时间
     */
    private static final String INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";

    /**
     * 首次安装时间
     */
    private static final String FIRST_INSTALL_TIME = "first_install_time";

    /**
     * Cached copies of stored values; sFirstInstallTime stays 0 until refreshData has run.
     */
    private static int sLastInstallVersion = 0;
    private static long sFirstInstallTime = 0;
    private static long sFirstEnterTime = 0;
    /**
     * The getters call refreshData whenever this is false.
     */
    private static boolean sRefresh = false;


    /**
     * Stamps both times with the current clock only when no install time is stored yet, since the
     * 0 default means the key was never written, then loads both into the static caches.
     */
    public static void refreshData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        //只在第一次存储
        if (sharedPreferences.getLong(FIRST_INSTALL_TIME, 0l) == 0l) {
            sharedPreferences.edit().putLong(FIRST_INSTALL_TIME, System.currentTimeMillis()).putLong(INSTALL_AND_UPGRADE_ENTER_TIME, System.currentTimeMillis()).apply();
        }
        // apply() updates the in-memory preferences at once, so these reads see the values just
        // written before they reach disk; the current-time defaults only matter if the keys are
        // still absent.
        sFirstInstallTime = sharedPreferences.getLong(FIRST_INSTALL_TIME, System.currentTimeMillis());
        sFirstEnterTime = sharedPreferences.getLong(INSTALL_AND_UPGRADE_ENTER_TIME, System.currentTimeMillis());

    }


    /**
     * 安装和升级都会走这个方法（这里只考虑了安装）
     * 目前代码只考虑了安装不考虑更新状况
     *
     * @param context
     * @return
     */
    public static boolean isNewUserFirstRun(Context context) {
        // Returns true only when the marker was never written: the first call reads 0, stores 1
        // and returns true, and every later call reads 1 and returns false, even after an upgrade.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        //取上一次安装的记录
        sLastInstallVersion = sharedPreferences.getInt(LAST_INSTALL_VERSION, 0);

        //记录已运行过（固定写入1）
        sharedPreferences.edit().putInt(LAST_INSTALL_VERSION, 1).apply();

        //上次安装版本号=0到时安装
        return sLastInstallVersion == 0;
    }

    /**
     * 获取首次安装/版本更新后进入的时间
     */
    public static long getFirstInstallOrUpgradeTime(Context context) {
        // Both getters reload from storage through refreshData while sRefresh is false.
        if (!sRefresh) refreshData(context);
        return sFirstEnterTime;
    }

    public static long getFirstInstallTime(Context context) {
        if (!sRefresh) refreshData(context);
        return sFirstInstallTime;
    }


    /**
     * Whole hours since the cached first-install time, so it depends on refreshData having set
     * sFirstInstallTime.
     */
    private static int getInstallTime() {
        //安装到目前的时长
        long installTime = System.currentTimeMillis() - sFirstInstallTime;
        //毫秒转小时单位
        return convertMillis2Hour(installTime);
    }

    /**
     * 按安装后的天数判断是否显示绑定手机
     *
     * @param context
     * @return
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int installTime = getInstallTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);

        // Hours divided by 24 gives whole days since install, e.g. 50 hours gives day 2; day 0 and
        // day 6 onward fall to default and return false.
        switch (installTime / 24) {
            case 1:
                // Day 1 only reports the stored SHOULD_BIND_PHONE flag, false when unset; this
                // method never writes it.
                return sharedPreferences.getBoolean(SHOULD_BIND_PHONE, false);
            case 2:
            case 3:
            case 4:
            case 5:
                // Days 2 to 5 each use their own key, such as should_bind_phone3. The first call
                // that day returns true and the next line stores false, so each of these days
                // prompts once.
                Boolean value = sharedPreferences.getBoolean(SHOULD_BIND_PHONE + (installTime / 24), true);
                sharedPreferences.edit().putBoolean(SHOULD_BIND_PHONE + installTime / 24, false).apply();
                return value;
            default:
                return false;
        }

    }

    /**
     * Integer division truncates, e.g. 5,400,000 ms (1.5 h) gives 1.
     */
    private static int convertMillis2Hour(long startTime) {
        long ss = 1000;
        long mi = 60 * ss;
        long hh = 60 * mi;

        long hour = (startTime) / hh;//小时

        return (int) hour;
    }


    /**
     * 支付后按天提示绑定手机，次数有限
     *
     * @param context
     * @return
     */
    public static Boolean isPayAndInvokeBindPhone(Context context) {
        // Builds a yyyyMMdd key for today; Calendar.MONTH is zero-based, hence the +1, and %02d
        // pads single-digit months and days.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        //当天的年月日
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(String.format("%02d", month)).append(String.format("%02d", day));


        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // The counter starts at 1 and rises only when a prompt is returned. With the count < 3
        // limit, at most two prompts happen in total, on two different days.
        int count = sharedPreferences.getInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", 1);
        //支付时不管当天显示过没有都会取当天的记录
        Boolean value = sharedPreferences.getBoolean(SHOULD_BIND_PHONE + sb.toString(), true);
        // Once the counter reaches 3, nothing is read or written and the answer is always false.
        if (count < 3) {
            //一定存：当天支付多次时只在第一次显示
            sharedPreferences.edit().putBoolean(SHOULD_BIND_PHONE + sb.toString(), false).apply();
            // Only a real prompt consumes a count; repeat calls on the same day read false and
            // leave the counter unchanged.
            if (value) {
                sharedPreferences.edit().putInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", ++count).apply();
            }

            return value;
        } else return false;

    }

}
