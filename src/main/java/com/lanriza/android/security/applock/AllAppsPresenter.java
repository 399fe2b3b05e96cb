/*
 * Loads every launchable app except this one through InstalledAppLoader and hands the view an
 * AppLockAdapter over that list, together with a header text built from its size.
 */
package com.lanriza.android.security.applock;

import android.app.Activity;

import com.lanriza.android.security.R;
import com.lanriza.android.security.View.AppLock.AppLockAllView;
import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;
import com.lanriza.android.security.adapter.AppLockAdapter;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.installed.InstalledAppLoader;

import java.util.ArrayList;

public class AllAppsPresenter {
    private Activity activity;
    private ArrayList<AppEntry> apps;
    private AppLockAllView view;
    private InstalledAppLoader appLoader;
    private AppLockAdapter adapter;

    public AllAppsPresenter(Activity activity, AppLockAllView view) {
        this.activity= activity;
        this.view=view;
        appLoader= new InstalledAppLoader(activity);
        CommonUtils.verifyPackageChecksum();
    }


    /**
     * Reloads the list and builds a new adapter on each call, replacing the previous ones. The
     * header uses the applock_all_app_detail resource formatted with the entry count, so twelve
     * loaded apps produce that text with 12.
     */
    public void showAllApps() {
        apps= appLoader.loadAppEntries();
        adapter= new AppLockAdapter(activity, R.layout.item_lock_app, apps);
        view.showApps(adapter, activity.getString(R.string.applock_all_app_detail, apps.size()));
    }
}
