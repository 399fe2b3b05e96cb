/*
 * Walks the risk count through its inputs: installed apps, the ADB and unknown-sources secure
 * settings, ignored-threat flags and the lock list. Each assertion changes one input and checks
 * how AppUtils.countRisks moves. The flags map "1" to ADB and "2" to unknown sources.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.provider.Settings;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.applist.LockedApp;
import com.lanriza.android.security.database.WhiteListDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_SMS;
import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static org.junit.Assert.assertEquals;

/** The rules behind the screens: which apps are risky, and what the risk count adds up. */
@RunWith(RobolectricTestRunner.class)
public class RiskRulesTest {

    @Test
    public void riskyAppsSettingsIgnoredThreatsAndWhitelistMakeTheCount() {
        // A plain Activity only supplies a context; no app screen is needed for these rules.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Of the five installs, only com.example.sms ends up unlocked and risky. The web app asks
        // only for INTERNET, the phone app carries FLAG_SYSTEM, and the mail and chat apps are
        // left out although they ask for READ_SMS.
        ScanApps.install("com.example.sms", "Sms", 0, INTERNET, READ_SMS);
        ScanApps.install("com.example.web", "Web", 0, INTERNET);
        ScanApps.install("com.vendor.phone", "Phone", FLAG_SYSTEM, READ_SMS);
        ScanApps.install("com.google.mail", "Mail", 0, READ_SMS);
        ScanApps.install("com.facebook.chat", "Chat", 0, READ_SMS);
        AppLockManager apps = new AppLockManager(activity);
        assertEquals(1, apps.getUnlockedApps().size());
        assertEquals("com.example.sms", apps.getUnlockedApps().get(0).getPackageName());
        // With both settings off and nothing ignored, the count is just the one unlocked risky
        // app.
        assertEquals(1, AppUtils.countRisks(activity));

        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // Each enabled setting adds one: 1 app + 2 settings = 3.
        assertEquals(3, AppUtils.countRisks(activity));
        AppSettings.addFlag(activity, "1");
        AppSettings.addFlag(activity, "2");
        AppSettings.addFlag(activity, "1");
        // Flags are kept as one concatenated string, and adding "1" a second time leaves it
        // unchanged.
        assertEquals("12", AppSettings.getFlags(activity));
        // Flags "1" and "2" drop both setting risks, so 3 becomes 1.
        assertEquals(1, AppUtils.countRisks(activity));
        // Removing a flag that was never stored changes nothing.
        AppSettings.removeFlag(activity, "-1");
        assertEquals(1, AppUtils.countRisks(activity));
        // Removing "1" brings the ADB risk back, giving 2.
        AppSettings.removeFlag(activity, "1");
        assertEquals(2, AppUtils.countRisks(activity));
        AppSettings.clearFlags(activity);
        // Clearing every flag restores both settings, back to 3.
        assertEquals(3, AppUtils.countRisks(activity));

        // Locking the app takes it out of the unlocked list and out of the count, so 3 becomes 2.
        apps.addLockedApp(new LockedApp("com.example.sms", "Sms"));
        assertEquals(0, apps.getUnlockedApps().size());
        assertEquals(2, AppUtils.countRisks(activity));
        apps.removeLockedApp(new LockedApp("com.example.sms", "Sms"));
        // After the lock is removed, the whitelist table holds no entries.
        assertEquals(0, new WhiteListDbHelper(activity).getWhiteList().size());
    }
}
