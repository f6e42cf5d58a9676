/*
 * Pins the phone-number rules of ValidatorUtil: eleven digits, a leading 1, a second digit from 3
 * to 9, and null rejected. It also checks masking of the middle four digits.
 */
package com.galratro.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorUtilTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(ValidatorUtil.validatePhoneNum("13812345678"));
        assertFalse(ValidatorUtil.validatePhoneNum("12812345678"));
        assertFalse(ValidatorUtil.validatePhoneNum("1381234567"));
        assertFalse(ValidatorUtil.validatePhoneNum("138123456789"));
        assertFalse(ValidatorUtil.validatePhoneNum("zk1234567890"));
        assertFalse(ValidatorUtil.validatePhoneNum(null));
    }

    @Test
    public void ellipsisHidesTheMiddleFourDigits() {
        assertEquals("138****5678", ValidatorUtil.ellipsesTel("13812345678"));
        // Input shorter than a full number comes back unchanged.
        assertEquals("1381234", ValidatorUtil.ellipsesTel("1381234"));
    }
}
