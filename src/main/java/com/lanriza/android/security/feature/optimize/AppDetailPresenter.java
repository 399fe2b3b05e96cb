/*
 * Gathers one installed package's icon, label, version, last-update date, code size and a filtered
 * list of its permissions, and passes each to the detail view; it can also add the package to the
 * app lock store. openApp shows the static info at once, then asks the package manager for size
 * statistics through a reflected call. The observer of that call writes appSize on a binder
 * thread, while a main-thread timer polls the same field. loadPermissions appends to the
 * permissions list and hands the view a new adapter built over that list.
 */
package com.lanriza.android.security.feature.optimize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.adapter.PermissionAdapter;
import com.lanriza.android.security.appdetail.AppDetail;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.applist.LockedApp;
import com.lanriza.android.security.View.Optimize.AppDetailView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * Manage application detail functionality
  * - Display application information and metadata
  * - Show application size
  * - Display application permissions
  * - White list management
 */
public class AppDetailPresenter {

    AppDetailView view;
    Activity activity;
    Drawable appIcon;
    /**
     * Size and date start empty, and the size poll treats an empty size as not yet known. The
     * size is written on a binder thread and read on the main thread.
     */
    String appLabel, appDate = "";
    volatile String appSize = "";
    String appVersion = "";
    /**
     * Entries are only ever appended, by loadPermissions; each adapter built there wraps this same
     * list.
     */
    ArrayList<AppDetail> permissions;
    PermissionAdapter permissionAdapter;
    AppLockManager whiteListStore;

    public AppDetailPresenter(Activity activity, AppDetailView view) {
        this.activity = activity;
        this.view = view;
        this.permissions = new ArrayList<>();
        whiteListStore = new AppLockManager(activity);

    }

    /**
     * Loads and displays basic application information
     * @param appPackage Application package to display information for
     */
    private void loadAppDetail(String appPackage) {


        // The version and date lookups below each catch their own NameNotFoundException, so a
        // package removed midway still shows the parts already read, and fields not refreshed keep
        // their empty or earlier values.
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(appPackage, 0);

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that cannot be found leaves ai null; then nothing is shown, no size query is
        // made and no poll starts.
        if (ai != null) {
            appIcon = pm.getApplicationIcon(ai);
            appLabel = pm.getApplicationLabel(ai).toString();
            try {
                appVersion = pm.getPackageInfo(appPackage, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                Date lastUpdateTime = new Date(pm.getPackageInfo(appPackage, 0).lastUpdateTime);
                // Formats as two-digit day, two-digit month and four-digit year joined by hyphens,
                // and the result is inserted into the app_detail_date string resource.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                appDate = activity.getString(R.string.app_detail_date, sdf.format(lastUpdateTime));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            view.showAppInfo(appIcon, appLabel, appVersion, appDate);


            // getPackageSizeInfo is looked up by reflection on the runtime PackageManager class;
            // if it is absent or the call fails, the exception is printed and this call sets no
            // size, so the poll below shows nothing new.
            try {
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                IPackageStatsObserver observer = new StatsObserver(appPackage, activity);
                getPackageSizeInfo.invoke(pm, appPackage, observer);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Polls for the size computed by the stats observer
            new CountDownTimer(2000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With a 2000 ms total and a 500 ms interval, ticks come at roughly 0, 500,
                    // 1000 and 1500 ms; each tick that sees a non-empty appSize shows it again,
                    // and a size arriving after the last tick is not shown by this timer.
                    if (!appSize.equals("")) {

                        view.showSize(appSize);
                    }
                }

                // Nothing happens when the two seconds end; the poll simply stops.
                @Override
                public void onFinish() {

                }
            }.start();


        }

    }
    /*
     * Observer for capture package statistics
     */
    private class StatsObserver extends IPackageStatsObserver.Stub {
        String packageName;
        Activity activity;
        PackageManager pm;

        public StatsObserver(String packageName, Activity activity) {
            this.activity = activity;
            this.packageName = packageName;
            pm = activity.getPackageManager();
        }

        /**
         * Stores the formatted application package size
         */
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {

            try {
                // Uses stats.codeSize, formatted by AppUtils.formatFileSize into the
                // app_detail_size string, and stores it in the volatile appSize that the timer
                // reads on the main thread.
                appSize = activity.getString(R.string.app_detail_size, AppUtils.formatFileSize(stats.codeSize));

            } catch (Exception e) {
                // This runs on a binder thread; the view is updated on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showSize(appSize);
                    }
                });
                e.printStackTrace();
            }


        }
    }

    /**
     * Opens application details for the specified package
     * @param packageName Application package to open details for
     */
    public void openApp(String packageName) {
        // Permissions are not loaded here; callers run loadPermissions separately.
        loadAppDetail(packageName);
    }

    /**
     * Loads and displays application permissions
     * @param packageName Application package to load permissions for
     */
    public void loadPermissions(String packageName) {
        // Only permissions named on this list are shown, and the outer loop follows its order, so
        // rows appear in that order rather than in the order the package requests them.
        String[] importantPermissions = AppUtils.getImportantPermissions(activity);


        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        try {

            pi = pm.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not installed leaves pi null and lists no permissions.
        String[] requestedPermissions = pi == null ? null : pi.requestedPermissions;
        if (requestedPermissions != null) {
            for (int i = 0; i < importantPermissions.length; i++) {


                for (String s : requestedPermissions) {

                    // Each match adds one row, so a name that appears twice in
                    // requestedPermissions yields two rows.
                    if (importantPermissions[i].equals(s)) {
                        AppDetail appDetail = new AppDetail();
                        PermissionInfo permissionInfo = AppUtils.getPermissionInfo(activity, importantPermissions[i]);
                        // A permission whose info cannot be found is skipped and gets no row.
                        if (permissionInfo != null) {
                            PermissionGroupInfo groupInfo = null;
                            try {
                                groupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                // If the group lookup failed, groupInfo is null and this access
                                // throws; the catch then uses the permission's own icon, as the
                                // else branch does when the group's drawable is null.
                                if (pm.getResourcesForApplication(packageName).getDrawable(groupInfo.icon) != null) {
                                    appDetail.setIcon(pm.getResourcesForApplication(packageName).getDrawable(groupInfo.icon));
                                } else {
                                    appDetail.setIcon(permissionInfo.loadIcon(pm));
                                }
                            } catch (Exception e) {
                                appDetail.setIcon(permissionInfo.loadIcon(pm));
                                e.printStackTrace();
                            }
                            appDetail.setPackageName(permissionInfo.loadLabel(pm).toString());
                            try {
                                // loadDescription may return null, making toString throw; the
                                // catch then stores an empty label, while the readable permission
                                // name is already stored through setPackageName.
                                appDetail.setLabel(permissionInfo.loadDescription(pm).toString());
                            } catch (Exception e) {
                                appDetail.setLabel("");
                                e.printStackTrace();
                            }
                            permissions.add(appDetail);
                        }
                    }
                }

            }
        }
        // A new adapter is built on every call over the same permissions list; when
        // requestedPermissions is null it wraps whatever the list already holds.
        permissionAdapter = new PermissionAdapter(activity, R.layout.item_permission_app_detail, permissions);
        view.showPermissions(permissionAdapter);

    }

    /**
     * Add application to whitelist
     * @param packageName Application package to add to whitelist.
     */
    public void addToWhiteList(String packageName) {

        // Only an installed package is added, under the label the package manager reports for it;
        // an unknown package is printed and ignored.
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null) {
            String actualLabel = pm.getApplicationLabel(ai).toString();
            if (actualLabel != null)
                whiteListStore.addLockedApp(new LockedApp(packageName, actualLabel));


        }

    }


}
