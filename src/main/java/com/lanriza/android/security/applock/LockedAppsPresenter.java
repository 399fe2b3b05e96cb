/*
 * Shows the apps returned by AppUtils.getLockedAppInfos in an AppLockAdapter, with a header from
 * the applock_all_locked_app resource formatted with the list's size.
 */
package com.lanriza.android.security.applock;

import android.app.Activity;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.AppLock.AppLockLockedView;
import com.lanriza.android.security.adapter.AppLockAdapter;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.installed.InstalledAppLoader;

import java.util.ArrayList;

public class LockedAppsPresenter {
    private Activity activity;
    private ArrayList<AppEntry> lockedApps;
    private AppLockAdapter adapter;
    private AppLockLockedView view;
    private InstalledAppLoader appLoader;

    /**
     * Stores the activity and view and builds the loader; nothing is loaded until showLockedApps
     * runs.
     */
    public LockedAppsPresenter(Activity activity, AppLockLockedView view) {
        this.activity= activity;
        this.view= view;
        appLoader= new InstalledAppLoader(activity);

    }

    /**
     * The list comes from AppUtils.getLockedAppInfos, not from the loader. The header count is
     * the size of that list.
     */
    public void showLockedApps() {

        lockedApps= AppUtils.getLockedAppInfos(activity);
        // A new adapter is built on every call, so the view always gets the list just read rather
        // than an earlier one.
        adapter= new AppLockAdapter(activity, R.layout.item_lock_app, lockedApps);
        view.showApps(adapter, activity.getString(R.string.applock_all_locked_app, lockedApps.size()));
    }
}
