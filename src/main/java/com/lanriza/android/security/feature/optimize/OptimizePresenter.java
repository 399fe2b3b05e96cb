/*
 * Drives the optimize screen. It keeps a boolean flag array from SecurityStatusChecker, the apps
 * AppLockManager reports as unlocked, and a problem count from AppUtils.countRisks, and pushes
 * each of these to the view. The flags are read once at construction and again whenever
 * refreshFlags or a white-list action stores new flag strings through AppSettings. riskApps is
 * filled only by loadRiskApps, so openAppDetail and the white-list choice in onWhiteListAction
 * both see the list from the latest load.
 */
package com.lanriza.android.security.feature.optimize;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.adapter.OptimizeAdapter;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;
import com.lanriza.android.security.View.Optimize.AppDetailActivity;
import com.lanriza.android.security.View.Optimize.EffectWhiteAppActivity;
import com.lanriza.android.security.View.Optimize.OptimizeView;

import java.util.ArrayList;

/*
 * Manage security optimization
  * - Display system security status
  * - Handle white list management for apps
  * - Provide summary of security issues
 */
public class OptimizePresenter {
    private Activity activity;
    /**
     * refreshFlags writes index 3, so checkSecuritySettings must return at least four entries.
     */
    private boolean[] threatFlags;
    private OptimizeAdapter riskAppAdapter;
    private OptimizeView view;
    private ArrayList<AppEntry> riskApps;
    private AppLockManager appStore;
    private SecurityStatusChecker threatScanner;

    public OptimizePresenter(Activity activity, OptimizeView view) {
        this.activity = activity;
        this.view = view;
        this.riskApps = new ArrayList<>();
        appStore = new AppLockManager(activity);
        threatScanner = new SecurityStatusChecker(activity);
        this.threatFlags = threatScanner.checkSecuritySettings();
    }

    /**
     * Displays security warnings summary
     */
    public void showSummary() {
        int countSettingError = 0;
        // countRisks is called up to twice; when it returns 0 the count stays 0, otherwise the
        // second result is used.
        if (AppUtils.countRisks(activity) != 0) countSettingError += AppUtils.countRisks(activity);
        view.showCounts(activity.getString(R.string.optimize_suspicious), activity.getString(R.string.optimize_number_problems, countSettingError));
    }

    /**
     * Navigates to system security settings
     * @param type 0 for developer options, 1 for security
     */
    public void openSettings(int type) {
        // Any other type opens nothing; a failed start, such as no activity handling the settings
        // action, is only printed.
        if (type == 0) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            try {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads and displays up to four risky applications
     */
    public void loadRiskApps() {
        riskApps = appStore.getUnlockedApps();
        ArrayList<AppEntry> appList = new ArrayList<>(4);
        // Only the first four unlocked apps get rows, but the heading uses the full count: with 6
        // apps, 4 rows show under a count of 6; with 2 apps, both show.
        if (riskApps.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                appList.add(riskApps.get(i));
            }
            riskAppAdapter = new OptimizeAdapter(activity, R.layout.item_app_optimize, appList);
            view.showAppList(riskAppAdapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));

        } else {
            for (int i = 0; i < riskApps.size(); i++) {
                appList.add(riskApps.get(i));
            }
            riskAppAdapter = new OptimizeAdapter(activity, R.layout.item_app_optimize, appList);
            view.showAppList(riskAppAdapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));
        }
    }
    /**
     * Updates UI after security settings are changed
     * @param type Flag to add to the stored flags
     */
    public void refreshFlags(int type) {

        // The int is stored as its decimal string, so 2 becomes "2".
        AppSettings.addFlag(activity, type + "");


        threatFlags = threatScanner.checkSecuritySettings();
        // Index 3 is replaced from the lock store, true when no app is unlocked and false
        // otherwise, whatever the scan returned for it.
        if (appStore.hasUnlockedApps()) {
            threatFlags[3] = false;
        } else {
            threatFlags[3] = true;
        }


        view.showCategories(threatFlags);
        showSummary();
        Log.d("abcde", "load complete");
    }
    /**
     * Navigates to white list management
     * @param type User action
     */
    public void onWhiteListAction(int type) {
        // Type 1 just opens the white-list screen. Type 2 opens it only when the last load found
        // unlocked apps and otherwise clears the stored flags; in both cases it then stores flags
        // 1, 2 and 3 and rescans. Any other type only logs and refreshes the summary.
        if (type == 1) {
            activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
        } else if (type == 2) {

            if (riskApps.size() != 0)
                activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
            else {
                AppSettings.clearFlags(activity);
            }


            AppSettings.addFlag(activity, "1");
            AppSettings.addFlag(activity, "2");
            AppSettings.addFlag(activity, "3");
            // Unlike refreshFlags, index 3 is left as the scanner returned it.
            threatFlags = threatScanner.checkSecuritySettings();
            view.showCategories(threatFlags);

        }

        Log.d("ahihi", "white list size: " + appStore.getLockedApps().size());
        showSummary();
    }

    /**
     * Navigates to application details screen
     * @param position Application index in the list
     */
    public void openAppDetail(int position) {
        // position indexes riskApps, whose first four entries are exactly the rows built by
        // loadRiskApps; before any load the list is empty and get throws
        // IndexOutOfBoundsException.
        Intent intent = new Intent(activity, AppDetailActivity.class);
        intent.putExtra("id_app_detail", riskApps.get(position).getPackageName());
        activity.startActivity(intent);
    }
}
