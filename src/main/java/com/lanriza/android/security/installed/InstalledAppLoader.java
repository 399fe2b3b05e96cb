/*
 * Turns the launchable apps other than this one into AppEntry objects holding package name, label
 * and icon, in the order AppUtils returns them.
 */
package com.lanriza.android.security.installed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.applist.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppLoader {
    private Activity activity;
    private List<ApplicationInfo> pkgAppsList;

    public InstalledAppLoader(Activity activity) {
        this.activity= activity;
    }

    /**
     * Unlike AppLockManager's scans, there is no system-app or permission filter here; every
     * launchable package whose lookup succeeds is included, and one that throws
     * NameNotFoundException is logged and skipped. Each call builds a fresh list and overwrites
     * pkgAppsList, so an empty launchable list yields an empty result.
     */
    public ArrayList<AppEntry> loadAppEntries() {
        ArrayList<AppEntry> appEntries= new ArrayList<>();

        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = null;
        pkgAppsList = AppUtils.getLaunchableAppsExcludingSelf(activity);
        for (int i= 0; i < pkgAppsList.size(); i++) {
            try {
                packageInfo = pm.getPackageInfo(pkgAppsList.get(i).packageName, PackageManager.GET_PERMISSIONS);
                appEntries.add(new AppEntry(packageInfo.packageName, pm.getApplicationLabel(pkgAppsList.get(i)).toString(), pm.getApplicationIcon(pkgAppsList.get(i))));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        return appEntries;
    }
}
