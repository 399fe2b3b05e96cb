package com.lanriza.android.security;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannedString;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import static org.robolectric.Shadows.shadowOf;

/** Test side: the phone's state for the app-lock tests (installed apps, app in front, usage access) and the keypad. */
class LockPhone {

    static android.app.Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants this app usage access, as the user does in the system settings. */
    static void grantUsageAccess() throws Exception {
        shadowOf((AppOpsManager) ctx().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                ctx().getPackageManager().getApplicationInfo(ctx().getPackageName(), 0).uid, ctx().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Installs an app with a launcher activity and a SpannedString label. */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = new SpannedString(label);
        shadowOf(ctx().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private static long lastFront;

    /** Brings an app to the front now, strictly after the one before (the newest use wins). */
    static void toFront(String pkg) {
        long now = lastFront = Math.max(System.currentTimeMillis(), lastFront + 1);
        shadowOf((UsageStatsManager) ctx().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 10).setLastTimeStamp(now).build());
    }

    /** Presses the keypad's digit keys. */
    static void type(Activity screen, String digits) {
        for (char d : digits.toCharArray()) {
            screen.findViewById(screen.getResources().getIdentifier("btNumber" + d + "CreatePin", "id", ctx().getPackageName())).performClick();
        }
    }

    /** How many PIN dots are filled. */
    static int dots(Activity screen) {
        int filled = 0;
        for (int id : new int[]{R.id.imgDot_0_CreatePin, R.id.imgDot_1_CreatePin, R.id.imgDot_2_CreatePin, R.id.imgDot_3_CreatePin}) {
            if (shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_dot_pin_selected) {
                filled++;
            }
        }
        return filled;
    }
}
