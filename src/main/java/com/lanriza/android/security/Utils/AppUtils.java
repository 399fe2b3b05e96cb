/*
 * Static helpers used across the app: package-manager queries for permission info, launchable and
 * installed apps and locked-app entries, network and Wi-Fi checks, risk counts built from
 * SecurityStatusChecker and AppLockManager, daily repeating alarms for two notification receivers,
 * and foreground-app detection. Many methods catch exceptions and return a default such as null,
 * an empty string, an empty list or false instead of throwing, so callers must handle those
 * values. Both schedule methods parse a saved time string from AppSettings in the form
 * minutes-hours-day-month-year and push it forward before setting the alarm. Foreground detection
 * on Lollipop and newer reads usage stats, which needs the usage-access grant that
 * hasUsageStatsPermission checks.
 */
package com.lanriza.android.security.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.Process.ProcessChecker;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class AppUtils {

    /**
     * Returns null when the system does not know the permission name; callers must null-check the
     * result.
     */
    public static PermissionInfo getPermissionInfo(Context context, String name) {
        PermissionInfo permissionInfo = null;
        try {
            permissionInfo = context.getPackageManager().getPermissionInfo(name, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissionInfo;
    }

    /**
     * Picks a 1024-based unit from log10(size) / log10(1024). Example: 1,572,864 gives a ratio of
     * about 2.06, so units is 2 and the label is "1.5 MB". Zero or negative sizes return "0" with
     * no unit.
     */
    public static String formatFileSize(long size) {
        String hrSize = "";

        if (size <= 0) {
            hrSize = "0";
        } else {
            // The truncating cast picks the largest power of 1024 not above size; 1023 gives 0 and
            // "1,023 B".
            final int units = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat dec = new DecimalFormat("#,##0.##");
            hrSize = dec.format(size / Math.pow(1024, units)) + " " + (new String[]{"B", "KB", "MB", "GB", "TB"})[units];
        }

        return hrSize;
    }

    /**
     * Collects the owning ApplicationInfo of every activity that answers MAIN with the LAUNCHER
     * category, so an app with several launcher activities appears once per activity.
     */
    private static List<ApplicationInfo> getLaunchableApps() {
        List<ApplicationInfo> mApps = new ArrayList<>();
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolves) {
            mApps.add(resolveInfo.activityInfo.applicationInfo);
        }
        return mApps;
    }

    /**
     * Has no effect below Lollipop. Setting the background-drawing flag and clearing translucent
     * status are both needed, otherwise the new status bar color is not drawn.
     */
    public static void setStatusBarColor(Activity activity, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, resId)); // The color for the status bar
        }
    }

    /**
     * Reads the last app-open time from AppSettings. The first alarm is placed two days later at
     * one minute past the saved minute, and it then repeats every 24 hours to
     * NotifiOpenAppReceiver. Example: saved day 5 at 14:30 gives a first trigger on day 7 at
     * 14:31. Seconds and milliseconds keep their values from now, and if parsing fails the
     * calendar stays at now, so the alarm fires at once.
     */
    public static void scheduleOpenAppNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The pattern must match the way AppSettings writes the stored time, or parse throws and
        // the fallback above applies.
        SimpleDateFormat format = new SimpleDateFormat("mm-HH-dd-MM-yyyy");
        try {

            final Date date = format.parse(AppSettings.getOpenAppTime(context));
            final Calendar savedCalendar = GregorianCalendar.getInstance();
            savedCalendar.setTime(date);

            Log.d("Hey", "time current open app: " + format.format(savedCalendar.getTime()));

            // Calendar is lenient, so overflow rolls over when the time is computed: day 30 plus 2
            // in a 30-day month becomes day 2 of the next month, and minute 59 plus 1 becomes
            // minute 0 of the next hour.
            calendar.set(Calendar.YEAR, savedCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_MONTH, savedCalendar.get(Calendar.DAY_OF_MONTH) + 2);
            calendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MONTH, savedCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE) + 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("Hey", "time current open app: " + format.format(calendar.getTime()));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 86,400,000 ms, one day, fits within an int.
        int interval = 60 * 60 * 24 * 1000;

        Intent intent = new Intent(context, NotifiOpenAppReceiver.class);
        // With the same receiver, request code and FLAG_UPDATE_CURRENT, the PendingIntent matches
        // the earlier one, so calling again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);

    }


    /**
     * Returns false on KitKat and below. Otherwise it looks up this app's uid and compares the
     * usage-stats app-op mode with MODE_ALLOWED, so MODE_DEFAULT counts as not granted. If the
     * package lookup fails, the result stays false.
     */
    public static boolean hasUsageStatsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return false;
        }

        boolean granted = false;
        AppOpsManager appOps = (AppOpsManager)
                activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    info.uid, info.packageName);
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {

        }


        return granted;
    }

    public static boolean isSystemApp(PackageInfo pInfo) {
        // Tests the FLAG_SYSTEM bit of the package's application flags.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isExcludedPackage(String packageName) {
        // Matching is by substring, so any package name containing one of these strings anywhere
        // is excluded. getInstalledAppsExcludingSelf repeats the same list inline, so both places
        // must be edited together.
        return packageName.contains("com.icebear") || packageName.contains("com.zikysoft")
                || packageName.contains("com.ziky") || packageName.contains("com.zonmob")
                || packageName.contains("com.Zonmob") || packageName.contains("vn.ziky.taigame.chemhoaqua")
                || packageName.contains("com.facebook") || packageName.contains("com.google")
                || packageName.contains("com.chorme") || packageName.contains("com.zing")
                || packageName.contains("com.damchot.flashlight.brightest.freetorch.ledlight")
                || packageName.contains("com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner.spinnerhandfinger");
    }

    /**
     * Each true entry returned by checkSecuritySettings counts as one risk; an all-false array
     * gives 0.
     */
    public static int countSettingRisks(Activity activity) {
        int riskCount = 0;
        SecurityStatusChecker checker = new SecurityStatusChecker(activity);
        boolean[] status = checker.checkSecuritySettings();
        for (boolean rs : status) {
            if (rs) {
                riskCount++;
            }
        }
        return riskCount;
    }

    /**
     * Same scheme as scheduleOpenAppNotification, but it starts from the virus-scan time, moves it
     * nine days ahead and targets NotifiVirusReceiver. It shares request code 1, but the different
     * receiver class makes a separate PendingIntent, so the two alarms coexist.
     */
    public static void scheduleVirusNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("mm-HH-dd-MM-yyyy");
        try {

            final Date date = format.parse(AppSettings.getVirusScanTime(context));
            final Calendar savedCalendar = GregorianCalendar.getInstance();
            savedCalendar.setTime(date);

            Log.d("Hey", "time current: " + format.format(savedCalendar.getTime()));

            calendar.set(Calendar.YEAR, savedCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_MONTH, savedCalendar.get(Calendar.DAY_OF_MONTH) + 9);
            calendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MONTH, savedCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE) + 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("Hey", "time current: " + format.format(calendar.getTime()));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int interval = 60 * 60 * 24 * 1000;

        Intent intent = new Intent(context, NotifiVirusReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }

    /**
     * Opens the system app-details screen for the package; any failure to start it is logged and
     * then ignored.
     */
    public static void openAppSettings(Context context, String packageName) {
        try {
            context.startActivity(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the same settings risks as countSettingRisks and adds one when AppLockManager reports
     * unlocked apps. Example: two risky settings plus unlocked apps gives 3.
     */
    public static int countRisks(Activity activity) {
        int countRisk = 0;
        SecurityStatusChecker checker = new SecurityStatusChecker(activity);
        boolean[] status = checker.checkSecuritySettings();
        for (boolean rs : status) {
            if (rs) {
                countRisk++;
            }
        }
        AppLockManager appLockManager = new AppLockManager(activity);
        if (appLockManager.hasUnlockedApps()) {
            countRisk = countRisk + 1;
            Log.d("abcde", "true");
        }
        return countRisk;
    }

    /**
     * Picks a uniformly random entry from the virus string array; an empty array would make
     * nextInt(0) throw.
     */
    public static String getRandomVirusName(Context context) {
        String[] value = context.getResources().getStringArray(R.array.virus);
        Random random = new Random();
        return value[random.nextInt(value.length)];
    }

    /**
     * Starts the system uninstall prompt; unlike openAppSettings, a failure to start it is not
     * caught.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Locked packages are stored as one string joined by "-". Each name is resolved to its label
     * and icon, and names that are no longer installed are logged and skipped. Example: "a.b-c.d"
     * gives two lookups, while an empty string gives an empty list.
     */
    public static ArrayList<AppEntry> getLockedAppInfos(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppEntry> arrayList = new ArrayList<>();

        String lockedPackageNames = AppSettings.getLockedPackages(context);
        if (!lockedPackageNames.equals("")) {
            if (lockedPackageNames.contains("-")) {
                String[] split = lockedPackageNames.split("-");
                for (String packageName : split) {

                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        AppEntry appEntry = new AppEntry(applicationInfo.packageName,
                                packageManager.getApplicationLabel(applicationInfo).toString(),
                                packageManager.getApplicationIcon(applicationInfo));
                        arrayList.add(appEntry);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } else {

                // Without a separator, the whole stored string is treated as a single package
                // name.
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockedPackageNames, 0);
                    AppEntry appEntry = new AppEntry(applicationInfo.packageName,
                            packageManager.getApplicationLabel(applicationInfo).toString(),
                            packageManager.getApplicationIcon(applicationInfo));

                    arrayList.add(appEntry);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }

        return arrayList;
    }

    public static List<ApplicationInfo> getInstalledAppsExcludingSelf(Activity activity) {

        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> mApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        if (mApps.size() > 0) {
            // Walking backwards lets remove(i) run without shifting the entries still to be
            // visited.
            for (int i = mApps.size() - 1; i >= 0; i--) {
                if (mApps.get(i).packageName.contains("com.icebear") || mApps.get(i).packageName.contains("com.zikysoft")
                        || mApps.get(i).packageName.contains("com.ziky") || mApps.get(i).packageName.contains("com.zonmob")
                        || mApps.get(i).packageName.contains("com.Zonmob") || mApps.get(i).packageName.contains("vn.ziky.taigame.chemhoaqua")
                        || mApps.get(i).packageName.contains("com.facebook") || mApps.get(i).packageName.contains("com.google")
                        || mApps.get(i).packageName.contains("com.chorme") || mApps.get(i).packageName.contains("com.zing")
                        || mApps.get(i).packageName.contains("com.damchot.flashlight.brightest.freetorch.ledlight")
                        || mApps.get(i).packageName.contains("com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner.spinnerhandfinger")) {
                    mApps.remove(i);
                }
            }
        }
        // Keeps the last index that matches this app's own package; at most one entry is then
        // removed.
        int index = -1;
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).packageName.equals(activity.getApplication().getPackageName())) {
                index = i;
            }
        }

        if (index != -1) {
            mApps.remove(index);
        }
        return mApps;
    }




    public static boolean isLockedApp(Context context, String packageName) {
        // A package counts as locked when either the package-level check or the activity-level
        // check reports it.
        return ProcessChecker.isLockedPackage(context, packageName)
                || ProcessChecker.isLockedActivity(context, packageName);
    }

    /**
     * On Lollipop and newer this returns a package name from usage stats, not an activity class
     * name. On older versions it returns the class name of the top activity of the most recent
     * task. Any failure returns "".
     */
    public static String getForegroundActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String currentActivityName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                currentActivityName = getForegroundPackageName(context);
            } else {
                // andriod version is < 21
                ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
                currentActivityName = foregroundTaskInfo.topActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentActivityName;
    }

    /**
     * Removes only the last entry belonging to this app, so if it has several launcher activities
     * the earlier entries remain.
     */
    public static List<ApplicationInfo> getLaunchableAppsExcludingSelf(Activity activity) {
        List<ApplicationInfo> apps = getLaunchableApps();
        int index = -1;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(activity.getApplication().getPackageName())) {
                index = i;
            }
        }
        if (index != -1) {
            apps.remove(index);
        }
        return apps;
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and the call throws inside the
     * try, so the result is false. It returns true only when the active network is Wi-Fi and
     * connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi = false;

        try {
            isWifi = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;

            if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWifi = false;
        }

        Log.d("modeinternet", "wifi : " + isWifi);

        return isWifi;
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile and connected; other types and
     * the no-network case, which throws and is caught, give false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi = false;
        boolean isMobile = false;
        try {
            isWifi = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;

            if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {

                isWifi = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
            }

            isMobile = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;

            if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {

                isMobile = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
            }

        } catch (Exception e) {
            e.printStackTrace();
            isMobile = false;
        }

        return isWifi || isMobile;
    }


    /**
     * Returns the SSID only while the Wi-Fi adapter is on and the supplicant state maps to
     * CONNECTED or OBTAINING_IPADDR; otherwise it returns null. getSSID usually wraps the name in
     * double quotes.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            if (wifiInfo != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    return wifiInfo.getSSID();  // Get SSID of connected WIFI Network
                }
            }
        }
        return null;
    }


    public static String[] getImportantPermissions(Context context) {
        // The list comes from the permission_important array resource rather than from code.
        return context.getResources().getStringArray(R.array.permission_important);
    }


    /**
     * Queries daily usage stats for the last 60 seconds and returns the package with the latest
     * getLastTimeStamp. Example: A at 100 and B at 250 gives B. Without usage access the list is
     * empty, so the result is "".
     */
    private static String getForegroundPackageName(Context context) {
        String topPackageName = "";

        try {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // We get usage stats for the last minute
            List<UsageStats> stats = null;
            Date date = new Date();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // INTERVAL_DAILY returns the buckets that overlap this one-minute window, so the
                // timestamps can be older than a minute.
                stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime() - 1000 * 60,
                        date.getTime());
            }

            if (stats.size() > 0) {
                Log.i("LPU", "queryUsageStats size: " + stats.size());
            }
            long mLastResumeTime = 0;
            for (int i = 0; i < stats.size(); i++) {
                UsageStats pkgStats = stats.get(i);
                // Logs only the first entry; it plays no part in choosing the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && i == 0 && !("org.pervacio.pvadiag".equals(pkgStats.getPackageName()))) {
                    Log.i("LPU", "PackageName: " + pkgStats.getPackageName() + " " + pkgStats.getLastTimeStamp());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pkgStats.getLastTimeStamp() > mLastResumeTime) {
                    mLastResumeTime = pkgStats.getLastTimeStamp();
                    topPackageName = pkgStats.getPackageName();
                }

            }
        } catch (Exception e) {
             // Any failure, including a null stats list, falls back to "".
             e.printStackTrace();
             topPackageName = "";
        }
        return topPackageName; // will be like "com.google.myapp"
    }

}
