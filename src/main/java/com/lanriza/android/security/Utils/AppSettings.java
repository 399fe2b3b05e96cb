package com.lanriza.android.security.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class AppSettings {
    private static final String PREF_FILE_NAME = "AppSettings";
    private static final String FIRST_RUN = "first_run";
    private static final String SCAN_FINISHED = "scan_finished";
    private static final String FIRST_SCAN_DONE = "first_scan_done";
    private static final String PIN = "pin";
    private static final String NEEDS_PIN_CREATION = "needs_pin_creation";
    private static final String LOCKED_PACKAGES = "locked_packages";
    private static final String LAST_SCAN_TIME = "last_scan_time";
    private static final String LAST_OPEN_TIME = "last_open_time";
    private static final String INSTALL_TIME = "install_time";
    private static final String SUBSCRIBED = "subscribed";
    private static final String IGNORED_FLAGS = "ignored_flags";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Dates are handed out in the pattern AppUtils parses them with; "" when none is stored.
     */
    private static String formatTime(Context context, String key) {
        long time = prefs(context).getLong(key, 0);
        return time == 0 ? "" : new SimpleDateFormat("mm-HH-dd-MM-yyyy").format(new Date(time));
    }

    public static boolean shouldShowSplash(Context context) {
        return prefs(context).getBoolean(FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean(FIRST_RUN, firstRun).apply();
    }

    /**
     * True once a scan has run to its end.
     */
    public static boolean isScanFinished(Context context) {
        return prefs(context).getBoolean(SCAN_FINISHED, false);
    }

    public static void setScanFinished(Context context) {
        prefs(context).edit().putBoolean(SCAN_FINISHED, true).apply();
    }

    public static boolean isFirstScanDone(Context context) {
        return prefs(context).getBoolean(FIRST_SCAN_DONE, false);
    }

    public static void setFirstScanDone(Context context) {
        prefs(context).edit().putBoolean(FIRST_SCAN_DONE, true).apply();
    }

    public static String getSavedPin(Context context) {
        return prefs(context).getString(PIN, "");
    }

    public static void savePin(Context context, String pin) {
        prefs(context).edit().putString(PIN, pin).apply();
    }

    /**
     * True until a PIN has been created.
     */
    public static boolean needsPinCreation(Context context) {
        return prefs(context).getBoolean(NEEDS_PIN_CREATION, true);
    }

    public static void setNeedsPinCreation(Context context, boolean needsPinCreation) {
        prefs(context).edit().putBoolean(NEEDS_PIN_CREATION, needsPinCreation).apply();
    }

    /**
     * The locked packages joined by "-", or "" when none is locked.
     */
    public static String getLockedPackages(Context context) {
        return prefs(context).getString(LOCKED_PACKAGES, "");
    }

    /**
     * Locks a package that is not in the list and unlocks one that is.
     */
    public static void toggleAppLock(Context context, String packageName) {
        StringBuilder packages = new StringBuilder();
        boolean found = false;
        for (String locked : getLockedPackages(context).split("-")) {
            if (locked.equals(packageName)) {
                found = true;
            } else if (!locked.equals("")) {
                packages.append(packages.length() > 0 ? "-" : "").append(locked);
            }
        }
        if (!found) {
            packages.append(packages.length() > 0 ? "-" : "").append(packageName);
        }
        prefs(context).edit().putString(LOCKED_PACKAGES, packages.toString()).apply();
    }

    public static void setLastScanDate(Context context, Date date) {
        prefs(context).edit().putLong(LAST_SCAN_TIME, date.getTime()).apply();
    }

    public static String getVirusScanTime(Context context) {
        return formatTime(context, LAST_SCAN_TIME);
    }

    public static void saveLastOpenDate(Context context, Date date) {
        prefs(context).edit().putLong(LAST_OPEN_TIME, date.getTime()).apply();
    }

    public static String getOpenAppTime(Context context) {
        return formatTime(context, LAST_OPEN_TIME);
    }

    public static void saveInstallTime(Context context) {
        prefs(context).edit().putLong(INSTALL_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * A scan is due when none has run since the newest install.
     */
    public static boolean isVirusScanDue(Context context) {
        return prefs(context).getLong(LAST_SCAN_TIME, 0) < prefs(context).getLong(INSTALL_TIME, 0);
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean(SUBSCRIBED, subscribed).apply();
    }

    /**
     * The ignored threats, one digit each: 1 USB debugging, 2 unknown sources, 3 root.
     */
    public static String getFlags(Context context) {
        return prefs(context).getString(IGNORED_FLAGS, "");
    }

    /**
     * Ignores a threat; a digit already stored is not added twice.
     */
    public static void addFlag(Context context, String flag) {
        String flags = getFlags(context);
        if (!flags.contains(flag)) {
            prefs(context).edit().putString(IGNORED_FLAGS, flags + flag).apply();
        }
    }

    /**
     * Stops ignoring a threat, so it counts again. A value that is not a stored digit, such as
     * -1, takes nothing off.
     */
    public static void removeFlag(Context context, String flag) {
        prefs(context).edit().putString(IGNORED_FLAGS, getFlags(context).replace(flag, "")).apply();
    }

    public static void clearFlags(Context context) {
        prefs(context).edit().putString(IGNORED_FLAGS, "").apply();
    }

    /**
     * 1 is the bold font, any other type the light one.
     */
    public static Typeface getTypeface(Context context, int type) {
        return type == 1 ? CommonUtils.getBoldTypeface(context) : CommonUtils.getLightTypeface(context);
    }

    /**
     * Closes the screen the user is leaving, should the back press not have done so.
     */
    public static void handleBack(Activity activity) {
        activity.finish();
    }

    /**
     * The boost is reached from a scan's results, and it resolves them: the scan counts as
     * finished.
     */
    public static void prepareBoost(Context context) {
        setScanFinished(context);
    }
}
