/*
 * Runs a timed animation over the apps that AppLockManager reports as unlocked, after first adding
 * each of them to its locked list. initViews gathers the apps and their count, then startBoosting
 * starts two CountDownTimers. A per-app timer shows the next app's icon and label every 1500 ms
 * and drops that app from the list. A percent timer spans the whole run. The activity closes
 * itself once the per-app timer fires with an empty list, and Back is ignored meanwhile.
 */
package com.lanriza.android.security.View.Optimize;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.applist.AppEntry;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.applist.LockedApp;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

public class EffectWhiteAppActivity extends AppCompatActivity {

    //UI
    Toolbar toolbar;
    RotateLoading loadingView;
    ImageView boostIconView;
    TextView appNameView, numberView,percentView;

    //Object
    ArrayList<AppEntry> apps = new ArrayList<>();
    /**
     * Number of apps shown so far; it fills the first number in the progress text.
     */
    private int boostedCount = 0;
    private CountDownTimer timer;
    private String currentPackage = "";
    private AppLockManager appLockManager;

    //Field
    private int delay = 1500, totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_white_app);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_supicious_up);
        initViews();
        startBoosting();
    }


    @Override
    public void onBackPressed() { }

    private void startBoosting() {
        try {
            processNextApp();
            // One step per app plus one more for the final tick that finds the list empty. For
            // example, 4 apps give 1500*4+1500 = 7500 ms, matching the per-app timer firing at
            // 1500, 3000, 4500 and 6000 and closing at 7500.
            final int time =  delay* totalCount + delay;

            final int[] percent = {0};
            //Create timer update percent
            CountDownTimer percentUpdater = new CountDownTimer(time, 200) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed share of the time as a whole percent. With 7500 ms total and 3750 ms
                    // left, 100 - 375000/7500 = 50%.
                    percent[0] = (int) (100 - ((millisUntilFinished * 100) / (time)));
                    percentView.setText(percent[0] + "%");
                }

                @Override
                public void onFinish() {

                }
            };
            percentUpdater.start();


        } catch (Exception e) {
            this.finish();
            e.printStackTrace();
        }
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbarEffectWhiteApp);
        setSupportActionBar(toolbar);

        boostIconView = findViewById(R.id.imgIconBoostAdvance);
        loadingView = findViewById(R.id.rolIconBoost);
        numberView = findViewById(R.id.tvNumberAppClosing);
        appNameView = findViewById(R.id.tvAppNameClosing);
        percentView = findViewById(R.id.tvPercentBoost);
        appLockManager = new AppLockManager(this);
        appNameView.setTypeface(AppSettings.getTypeface(this, 1));
        percentView.setTypeface(AppSettings.getTypeface(this, 2));
        numberView.setTypeface(AppSettings.getTypeface(this, 1));

        // The same list object is later consumed by processNextApp, which removes entries from its
        // head.
        apps = appLockManager.getUnlockedApps();
        // Counted before the loop below and before any removal, so it stays the total for the
        // progress text.
        totalCount = apps.size();
        AppSettings.prepareBoost(this);

        // Each app that isLocked reports false is passed to addLockedApp. A failure for one app
        // is logged and the loop goes on.
        for (int i = 0; i < apps.size(); i++) {
            if (!appLockManager.isLocked(apps.get(i)))
                try {
                    appLockManager.addLockedApp(new LockedApp(apps.get(i).getPackageName(), apps.get(i).getLabel()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stop();
        // Stops the per-app timer so no further onFinish runs after the activity is destroyed.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingView.start();

    }

    /**
     * Method will loop and animate for each apps
     */
    public void processNextApp() {
        try {
            timer = new CountDownTimer(delay, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // An empty list closes the screen. With zero apps this happens on the very
                    // first tick.
                    if (apps.size() != 0) {

                        try {
                            // If a package can no longer be found, only the icon is skipped; the
                            // count and label below still update.
                            boostIconView.setImageDrawable(getPackageManager().getApplicationIcon(apps.get(0).getPackageName()));
                            try {
                                YoYo.with(Techniques.ZoomOut)
                                        .duration(3000)
                                        .repeat(1)
                                        .playOn(boostIconView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        boostedCount++;
                        numberView.setText(TextUtils.concat(Html.fromHtml(getString(R.string.effect_white_list_number_app_complete, boostedCount)), " ", Html.fromHtml(getString(R.string.effect_white_list_number_app_complete_2,totalCount))));
                        appNameView.setText(getString(R.string.effect_white_list_app_name_boosted,apps.get(0).getLabel()));
                        delay = 1500;
                        // The timer is restarted before the head is removed. Both steps run in
                        // this callback on the main thread, so the removal is done before the next
                        // onFinish reads apps.get(0).
                        timer.start();
                        apps.remove(0);

                    } else {
                        EffectWhiteAppActivity.this.finish();

                    }
                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
            timer.cancel();
            this.finish();

        }
    }



}
