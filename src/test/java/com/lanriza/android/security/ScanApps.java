package com.lanriza.android.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.text.SpannedString;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: installs an app (2 KB of code) on Robolectric's phone through ShadowPackageManager.
 * Its label is a SpannedString, as a label read from resources can be, not a String.
 */
public class ScanApps {

    public static void install(String packageName, String label, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.lastUpdateTime = 1700049600000L;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = new SpannedString(label);
        info.applicationInfo.flags = flags;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = 2048;
        ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        phone.installPackage(info);
        phone.addPackage(info, stats);
    }
}
