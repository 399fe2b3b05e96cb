package com.lanriza.android.security.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanriza.android.security.View.AppLock.AppLockLockedFragment;
import com.lanriza.android.security.View.AppLock.ApplockAllAppFragment;

public class AppLockPagerAdapter extends FragmentPagerAdapter {
    public AppLockPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Returns the fragment shown on the given page
    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 or 1 returns null, so the count of 2 in getCount must match these cases.
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new ApplockAllAppFragment();
                break;
            case 1:
                fragment = new AppLockLockedFragment();
                break;
        }
        return fragment;
    }

    // Number of pages
    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 2;
    }
}
