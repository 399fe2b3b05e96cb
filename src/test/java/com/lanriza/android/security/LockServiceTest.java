/*
 * Tests LockAppService against usage-stats data. LockPhone.toFront makes a package the newest
 * recently used app, and the main looper is advanced one second so the service's periodic check
 * runs. A locked app in front starts the PIN screen once per visit; the app's own PIN screen does
 * not end a visit, but any other app does. After the service is destroyed nothing is started.
 */
package com.lanriza.android.security;

import android.content.Intent;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.LockAppService;
import com.lanriza.android.security.Utils.Process.ProcessChecker;
import com.lanriza.android.security.View.CreatePIN.CreatePinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static com.lanriza.android.security.LockPhone.ctx;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    /** Puts an app in front and lets the service's one-second check run; gives the screen it opened, if any. */
    private static Intent front(String pkg) {
        LockPhone.toFront(pkg);
        // Advancing one second runs whatever the service has scheduled to be due within that time.
        shadowOf(ctx().getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees
        // only screens started since the previous one, and null means none.
        return shadowOf(ctx()).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontAsksForThePinOncePerVisit() {
        LockPhone.install("com.example.maps", "Maps");
        // The second package's name begins with the locked one's, to check that locking is not
        // matched by prefix.
        LockPhone.install("com.example.maps.go", "Maps Go");
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        // The service is only created, not started, so the checks run from its creation.
        ServiceController<LockAppService> service = Robolectric.buildService(LockAppService.class).create();

        assertNull(front("com.example.maps.go"));
        Intent pin = front("com.example.maps");
        assertEquals(CreatePinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("com.example.maps", pin.getStringExtra("com.lanriza.android.security.top_app_open"));
        // The service starts the PIN screen from outside an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The PIN screen comes to the front, then the unlocked app again: the same visit.
        assertNull(front(ctx().getPackageName()));
        assertNull(front("com.example.maps"));
        assertNull(front("com.example.maps"));
        // A new visit asks again.
        assertNull(front("com.example.maps.go"));
        assertNotNull(front("com.example.maps"));

        // After destroy the periodic check no longer runs, so even the locked app in front starts
        // nothing.
        service.destroy();
        assertNull(front("com.example.maps.go"));
        assertNull(front("com.example.maps"));
    }

    @Test
    public void onlyLockedPackagesCountAsLocked() {
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        AppSettings.toggleAppLock(ctx(), "com.example.mail");
        assertTrue(ProcessChecker.isLockedPackage(ctx(), "com.example.maps"));
        assertTrue(ProcessChecker.isLockedPackage(ctx(), "com.example.mail"));
        // A name that is a prefix of a locked package is not locked, so matching is exact.
        assertFalse(ProcessChecker.isLockedPackage(ctx(), "com.example.map"));
        // Toggling a locked package a second time unlocks it.
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        assertFalse(ProcessChecker.isLockedPackage(ctx(), "com.example.maps"));
    }
}
