package com.lanriza.android.security.presenter.whitelist;

import android.app.Activity;

import com.lanriza.android.security.R;
import com.lanriza.android.security.adapter.WhiteListAdapter;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.applist.LockedApp;
import com.lanriza.android.security.View.WhiteList.WhiteListView;

import java.util.ArrayList;

public class WhiteListPresenter {
    /**
     * This initial list is replaced in the constructor by whatever getLockedApps returns.
     */
    private ArrayList<LockedApp> whiteList = new ArrayList<LockedApp>();
    private AppLockManager whiteListStore;
    private Activity activity;
    private WhiteListAdapter adapter;
    private WhiteListView whiteListView;

    public WhiteListPresenter(Activity activity, WhiteListView whiteListView) {
        this.activity = activity;
        this.whiteListView = whiteListView;

        whiteListStore = new AppLockManager(activity);

        whiteList = whiteListStore.getLockedApps();
    }

    public void loadList(){
        adapter = new WhiteListAdapter(
                activity,
                R.layout.item_white_list,
                whiteList);

        // The adapter is handed the same list object that removeItem later changes.
        whiteListView.showList(adapter, activity.getString(R.string.white_list_tittle_detail, whiteList.size()));

    }

    /**
     * Removes by position, not by app, so the position must be in the range 0 to size - 1 or
     * ArrayList throws. Only the in-memory list changes here, since whiteListStore is not called.
     */
    public void removeItem(int position) {
        whiteList.remove(position);
        whiteListView.showCount(activity.getString(R.string.white_list_tittle_detail, whiteList.size()));
    }

}
