package com.lanriza.android.security;

import android.app.Application;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.MainScan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Billing with the real billing library: this Robolectric phone has no store, so the main
 * screen's billing connection finds no billing service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class BillingTest {

    @Test
    public void withNoStoreTheAppStaysUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setFirstRun(app, false);
        assertEquals(MainActivity.class, Screens.launch().getClass());
        ShadowLooper.idleMainLooper();
        // The billing library asked for the store's billing service, and none answered.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(app.getSharedPreferences("AppSettings", 0).getBoolean("subscribed", false));
    }
}
