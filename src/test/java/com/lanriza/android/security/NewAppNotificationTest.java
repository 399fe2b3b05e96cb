package com.lanriza.android.security;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannedString;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.Optimize.AppDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-app notification: the phone's PACKAGE_ADDED broadcast reaches ScanAppInstallReceiver
 * through the manifest. Installed apps are set up with Robolectric's ShadowPackageManager.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAppNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notes = shadowOf(manager);

    /**
     * Installs an app with a SpannedString label and requested permissions, and sends the phone's
     * broadcast.
     */
    private Notification install(String pkg, String label, boolean launchable, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = new SpannedString(label);
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        }
        manager.cancelAll();
        // The phone resolves the manifest's receivers for its broadcast, data scheme included, and
        // delivers to each. Robolectric registers manifest receivers by action alone, so the
        // resolution is asked of the package manager and each match gets the broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            app.sendBroadcast(new Intent(added).setClassName(app, receiver.activityInfo.name));
        }
        ShadowLooper.idleMainLooper();
        return notes.getNotification(4324);
    }

    private static String text(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Taps the notification and returns the screen intent it started. */
    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void riskyNewAppWarnsOpensItsDetailAndRemindsToScan() throws Exception {
        // An earlier install's notification, left untapped, does not take over the next one's tap.
        install("com.example.notes", "Flash Notes", false, Manifest.permission.CAMERA);
        Notification n = install("com.example.camera", "Snap Cam", false, Manifest.permission.CAMERA);
        assertEquals("Snap Cam needs attention / The new app uses sensitive permissions. Tap to review.", text(n));

        Activity detail = Screens.open(tap(n));
        assertEquals(AppDetailActivity.class, detail.getClass());
        assertEquals("com.example.camera", detail.getIntent().getStringExtra("id_install_app"));
        assertEquals("Snap Cam", ((TextView) detail.findViewById(R.id.tvNameAppDetail)).getText().toString());

        // No scan has run since this install: the scan reminder is posted too.
        assertEquals("Time for a virus scan / Tap to scan your device now", text(notes.getNotification(122312)));
    }

    @Test
    public void permissionsMakersAndScanDateDecideTheNotification() throws Exception {
        for (String p : new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS}) {
            assertEquals(p, "Risky needs attention", install("com.example.risky", "Risky", false,
                    Manifest.permission.INTERNET, p).extras.getString(Notification.EXTRA_TITLE));
        }

        // Other permissions are safe, and the tap opens the app itself.
        Notification safe = install("com.example.notes", "Notes", true,
                Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        assertEquals("Notes is safe / No threats found in the new app", text(safe));
        Intent opened = tap(safe);
        assertEquals("com.example.notes", opened.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
        // An app that asks for no permission at all has none listed.
        assertEquals("Plain is safe / No threats found in the new app", text(install("com.example.plain", "Plain", false, (String[]) null)));

        // An excluded maker skips the permission check; an app without a launcher has no tap action.
        Notification excluded = install("com.google.camera", "Camera", false, Manifest.permission.CAMERA);
        assertEquals("Camera is safe / No threats found in the new app", text(excluded));
        assertNull(excluded.contentIntent);

        // A scan dated after the install (the clock set back): no scan is due, no reminder.
        AppSettings.setLastScanDate(app, new Date(System.currentTimeMillis() + 60_000));
        assertNotNull(install("com.example.later", "Later", false));
        assertNull(notes.getNotification(122312));
    }
}
