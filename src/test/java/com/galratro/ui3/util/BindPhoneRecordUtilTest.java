/*
 * Checks BindPhoneRecordUtil's day rules by rewriting its preference file between calls, so days
 * pass without any waiting. The first test moves the install time back one day at a time. The
 * second drops each day's record but keeps the pay count.
 */
package com.galratro.ui3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.SdkTestBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BindPhoneRecordUtilTest extends SdkTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file BindPhoneRecordUtil keeps its record in, opened here to set and clear its keys;
     * mode 0 is private.
     */
    private final SharedPreferences record = context.getSharedPreferences("sp_user_data_record", 0);

    @Test
    public void firstRunOnceThenBindPromptOnDayOneIfAskedAndOnceOnEachOfDaysTwoToFive() {
        assertTrue(BindPhoneRecordUtil.isNewUserFirstRun(context));
        assertFalse(BindPhoneRecordUtil.isNewUserFirstRun(context));
        record.edit().putBoolean("should_bind_phone", true).commit();
        StringBuilder days = new StringBuilder();
        // The check is called twice each day. Day 0 gives false false, and day 1 gives true true
        // because should_bind_phone is set. Days 2 to 5 each give true then false, and day 6 gives
        // false false.
        for (int day = 0; day <= 6; day++) {
            record.edit().putLong("first_install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(day)).commit();
            BindPhoneRecordUtil.refreshData(context);
            days.append(BindPhoneRecordUtil.isShouldShowBindPhone(context)).append(BindPhoneRecordUtil.isShouldShowBindPhone(context)).append(' ');
        }
        assertEquals("falsefalse truetrue truefalse truefalse truefalse truefalse falsefalse ", days.toString());
    }

    /** Today's record is dropped to stand for the next day; the count stays. */
    @Test
    public void payPromptsOncePerDayAndTwiceInAll() {
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 3; day++) {
            days.append(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)).append(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)).append(' ');
            for (String key : record.getAll().keySet()) {
                if (!key.endsWith("_isPayAndInvokeBindPhone")) {
                    record.edit().remove(key).commit();
                }
            }
        }
        // Days 0 and 1 each allow one prompt, and a second call on the same day is false; by day 2
        // the total of two is used up.
        assertEquals("truefalse truefalse falsefalse ", days.toString());
    }
}
