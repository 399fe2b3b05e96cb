/*
 * Hosts a two-tab pager of all apps and locked apps for the app lock screen, with a toolbar menu
 * that opens the PIN change screen. onCreate builds the views, then registers a receiver for the
 * add_app_lock broadcast. On each broadcast that receiver relabels the locked tab with the current
 * count and starts or stops LockAppService to match; onDestroy unregisters it. Both list fragments
 * register for the same broadcast action, so one broadcast refreshes the tab title and the lists
 * together.
 */
package com.lanriza.android.security.View.AppLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.LockAppService;
import com.lanriza.android.security.adapter.AppLockPagerAdapter;

public class AppLockActivity extends AppCompatActivity {
    IntentFilter appLockFilter;
    BroadcastReceiver appLockReceiver;
    TabLayout tabLayout;
    Toolbar toolbar;
    ViewPager viewPager;

    // class BroadCast
    class AppLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The second tab title is rebuilt from the locked list size on every broadcast. For
            // example, 3 locked apps gives the locked-app string formatted with 3.
            tabLayout.getTabAt(1).setText(AppLockActivity.this.getString(R.string.applock_locked_app, AppUtils.getLockedAppInfos(AppLockActivity.this).size()));
            // The service runs only while at least one app is locked. An empty list stops it. The
            // list is read again here, not reused from the line above.
            if (AppUtils.getLockedAppInfos(AppLockActivity.this).size() > 0) {
                startService(new Intent(AppLockActivity.this, LockAppService.class));
            } else {
                stopService(new Intent(AppLockActivity.this, LockAppService.class));
            }

        }
    }
    /**
     * Tabs are created by setupWithViewPager from the adapter's pages, so the text for tabs 0 and
     * 1 can only be set after that call. The adapter must supply at least two pages, or
     * getTabAt(1) returns null.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbarAppLock);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.applock_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        viewPager = findViewById(R.id.viewPagerAppLock);
        tabLayout = findViewById(R.id.tabAppLock);
        viewPager.setAdapter(new AppLockPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.applock_all_app);
        tabLayout.getTabAt(1).setText(getString(R.string.applock_locked_app, AppUtils.getLockedAppInfos(this).size()));
    }


    // System

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_safe_up); // status bar color

        initViews();

        // Registered only after initViews, because the receiver writes to tabLayout.
        appLockReceiver = new AppLockReceiver();
        appLockFilter = new IntentFilter("com.lanriza.android.security.add_app_lock");
        registerReceiver(appLockReceiver, appLockFilter);

        AdManager.showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lock_app, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives for the whole activity
        // lifetime.
        unregisterReceiver(appLockReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the change-PIN item is handled here; other items, including home-up, fall through
        // to the default handling.
        if (item.getItemId() == R.id.action_change_password_lockapp) {
            startActivity(new Intent(this, ChangePinActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
