/*
 * Checks that ZKPermissionManager keeps a separate PermissionUtil for each registered name and
 * returns the one registered as application for any name that was never registered.
 */
package com.galratro.core.permission;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.galratro.SdkTestBase;
import com.welrilio.permission.PermissionUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZKPermissionManagerTest extends SdkTestBase {

    @Test
    public void eachActivityKeepsItsOwnPermissionUtilAndOthersFallBackToTheApplications() {
        Context context = RuntimeEnvironment.getApplication();
        ZKPermissionManager manager = ZKPermissionManager.getSingleInstance();
        // The listeners are null because only the identity of the stored objects is checked.
        manager.createPermission("application", context, null);
        PermissionUtil application = manager.getPermissiom("application");
        manager.createPermission("PayActivity", context, null);
        assertNotSame(application, manager.getPermissiom("PayActivity"));
        // ExitActivity was never registered, so the lookup falls back to the application entry.
        assertSame(application, manager.getPermissiom("ExitActivity"));
    }
}
