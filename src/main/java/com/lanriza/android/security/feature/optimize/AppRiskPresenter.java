package com.lanriza.android.security.feature.optimize;

import android.app.Activity;
import android.content.Intent;

import com.lanriza.android.security.R;
import com.lanriza.android.security.adapter.OptimizeAdapter;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.View.Optimize.AppDetailActivity;
import com.lanriza.android.security.View.Optimize.EffectWhiteAppActivity;
import com.lanriza.android.security.View.Optimize.OptimizeDetailView;

import java.util.ArrayList;

/*
 * Manage and display security risk applications
  * - Show list of all apps with security issues
  * - Handle user interaction with risky apps
  * - White list management functionality
 */
public class AppRiskPresenter {

    private Activity activity;
    private OptimizeAdapter riskAppAdapter;
    private OptimizeDetailView view;
    private ArrayList<AppEntry> riskApps;
    private AppLockManager appStore;

    public AppRiskPresenter(Activity activity, OptimizeDetailView view) {
        this.activity = activity;
        this.view = view;
        this.riskApps = new ArrayList<>();
        appStore = new AppLockManager(activity);

    }

    /**
     * Loads and displays the complete list of security risk applications
     */
    public void loadRiskApps() {

        riskApps = appStore.getUnlockedApps();
        // The adapter wraps riskApps itself, so refreshAdapter shows changes made to that list.
        riskAppAdapter = new OptimizeAdapter(activity, R.layout.item_app_optimize, riskApps);


        view.showAppList(riskAppAdapter, activity.getString(R.string.optimize_number_app_risk, riskApps.size()));

    }
    /**
     * Navigates to detailed view of a specific risky application
     * @param position Position of the application in the list to view details for
     */
    public void openAppDetail(int position) {
        Intent intent = new Intent(activity, AppDetailActivity.class);
        // The position indexes the full list, so loadRiskApps must run first.
        intent.putExtra("id_app_detail", riskApps.get(position).getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Updates the UI after changes to the risky applications list
     */
    public void refreshAdapter() {
        // The adapter is set only in loadRiskApps, so that must run first.
        riskAppAdapter.notifyDataSetChanged();
    }
    /**
     * Navigates to the white list management screen
     */
    public void openWhiteList() {
        activity.startActivity(new Intent(activity, EffectWhiteAppActivity.class));
        // Finishes this screen, so going back does not return to it.
        activity.finish();
    }
}
