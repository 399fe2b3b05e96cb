/*
 * Keeps the set of locked apps in a WhiteListDbHelper store and works out which installed apps are
 * still unlocked. Add, remove and list calls go straight to the store. getUnlockedApps and
 * hasUnlockedApps both scan installed apps other than this one, keep non-system apps that request
 * at least one permission from AppUtils.getImportantPermissions, and then compare package names
 * against the stored list. The pkgAppsList field is overwritten by each scan and read only within
 * that scan.
 */
package com.lanriza.android.security.applist;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.database.WhiteListDbHelper;

import java.util.ArrayList;
import java.util.List;

public class AppLockManager {
    private Activity activity;
    private List<ApplicationInfo> pkgAppsList;
    /**
     * Opened once in the constructor and used by the add, remove, list and isLocked calls; the two
     * scanning methods open their own helper instead.
     */
    private WhiteListDbHelper lockStore;

    public AppLockManager(Activity activity) {
        this.activity= activity;
        lockStore= new WhiteListDbHelper(activity);
    }

    public ArrayList<LockedApp> getLockedApps() {
        return lockStore.getWhiteList();
    }

    public void addLockedApp(LockedApp lockedApp) {
        lockStore.addToWhiteList(lockedApp);
    }

    /**
     * Matches on package name only and reads the whole list from the store on every call, so
     * checking n entries costs n reads; returns false when the store is empty.
     */
    public boolean isLocked(AppEntry appEntry) {
        ArrayList<LockedApp> lockedApps= new ArrayList<>();
        lockedApps= lockStore.getWhiteList();
        boolean result= false;
        if (lockedApps.size() > 0) {
            for (int i= 0; i < lockedApps.size(); i++) {
                if (lockedApps.get(i).getPackageName().equals(appEntry.getPackageName())) {
                    result= true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the qualifying apps minus those already in the store, kept in installed-list order.
     */
    public ArrayList<AppEntry> getUnlockedApps() {

        ArrayList<LockedApp> lockedApps= new ArrayList<>();
        WhiteListDbHelper store= new WhiteListDbHelper(activity);
        lockedApps= store.getWhiteList();

        ArrayList<AppEntry> appEntries= new ArrayList<>();
        String importantPermissions[]= AppUtils.getImportantPermissions(activity);
        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = null;
        pkgAppsList = AppUtils.getInstalledAppsExcludingSelf(activity);
        for (int i= 0; i < pkgAppsList.size(); i++) {
            try {
                // A package whose lookup throws NameNotFoundException is logged and left out;
                // system apps are skipped before any permission check.
                packageInfo = pm.getPackageInfo(pkgAppsList.get(i).packageName, PackageManager.GET_PERMISSIONS);
                if (!AppUtils.isSystemApp(packageInfo)) {
                    String[] requestedPermissions= packageInfo.requestedPermissions;
                    boolean hasPermission= false;
                    // A null requestedPermissions means the app asks for nothing, so it stays out
                    // of the result.
                    if (requestedPermissions != null) {
                        // The break leaves only the inner loop; the !hasPermission test then ends
                        // the outer one after the first match.
                        for (int j= 0; j < importantPermissions.length && !hasPermission; j++) {
                            for (String p : requestedPermissions) {
                                if (importantPermissions[j].equals(p)) {
                                    hasPermission= true;
                                    break;
                                }
                            }

                        }

                    }
                    if (hasPermission) {
                        appEntries.add(new AppEntry(packageInfo.packageName, pm.getApplicationLabel(pkgAppsList.get(i)).toString(), pm.getApplicationIcon(pkgAppsList.get(i))));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // pos gathers the indices of locked entries in ascending order from slot 0; unused slots
        // stay -1, which never equals a list index.
        int[] pos= new int[appEntries.size()];

        for (int i= 0; i < pos.length; i++) {
            pos[i]= -1;
        }
        int index= 0;
        if (lockedApps.size() > 0) {
            for (int i= 0; i < appEntries.size(); i++) {
                if (isLocked(appEntries.get(i))) {
                    pos[index]= i;
                    index++;
                }
            }
        }

        // Removal walks from the end so earlier indices stay valid. Example: four entries with 1
        // and 3 locked give pos [1, 3, -1, -1]; index 3 goes first, then index 1, leaving entries
        // 0 and 2.
        if (pos.length > 0) {
            for (int i= appEntries.size() - 1; i >= 0; i--) {
                for (int k= pos.length - 1; k >= 0; k--) {
                    if (i == pos[k]) {
                        appEntries.remove(i);
                    }
                }
            }

        }
        return appEntries;
    }

    public void removeLockedApp(LockedApp lockedApp) {
        lockStore.removeFromWhiteList(lockedApp);
    }

    //check if we have any unlocked apps
    public boolean hasUnlockedApps() {
        ArrayList<LockedApp> lockedApps= new ArrayList<>();
        WhiteListDbHelper store= new WhiteListDbHelper(activity);
        lockedApps= store.getWhiteList();
        ArrayList<AppEntry> appEntries= new ArrayList<>();
        String importantPermissions[]= AppUtils.getImportantPermissions(activity);
        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = null;
        pkgAppsList = AppUtils.getInstalledAppsExcludingSelf(activity);
        boolean result= false;
        for (int i= 0; i < pkgAppsList.size(); i++) {
            try {
                packageInfo = pm.getPackageInfo(pkgAppsList.get(i).packageName, PackageManager.GET_PERMISSIONS);
                if (!AppUtils.isSystemApp(packageInfo)) {
                    String[] requestedPermissions= packageInfo.requestedPermissions;
                    boolean hasPermission= false;
                    if (requestedPermissions != null) {
                        for (int j= 0; j < importantPermissions.length && !hasPermission; j++) {
                            for (String p : requestedPermissions) {
                                if (importantPermissions[j].equals(p)) {
                                    hasPermission= true;
                                    break;
                                }
                            }

                        }

                    }
                    if (!hasPermission)
                        continue;

                    String packageName= packageInfo.packageName;
                    boolean pkgExists= false;
                    // With an empty store, the first qualifying app already counts as unlocked.
                    if (lockedApps.size() == 0) {
                        return true;
                    }
                    for (int k= 0; k < lockedApps.size() && !pkgExists; k++) {
                        pkgExists= packageName.equals(lockedApps.get(k).getPackageName());
                    }
                    if (!pkgExists)
                        return true;

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // result is never set to true, so this returns false when no app qualified or every
        // qualifying app is in the store.
        return result;
    }

}
