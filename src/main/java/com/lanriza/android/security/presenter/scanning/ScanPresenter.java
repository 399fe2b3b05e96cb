/*
 * Runs a timed scan animation over the installed apps other than this one. A handler tick every
 * delayMs moves through the list one app at a time and pushes the app's label and a percent to
 * ScanningView. At fixed progress checkpoints it also refreshes the virus, risk and junk figures,
 * which are computed once in the constructor. When the index passes the last app, the tick opens
 * OptimizeActivity and finishes the current activity. cancelScan ends the chain by removing the
 * pending tick.
 */
package com.lanriza.android.security.presenter.scanning;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.Optimize.OptimizeActivity;
import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;
import com.lanriza.android.security.View.Scanning.ScanningView;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScanPresenter {
    private Activity activity;
    private List <ApplicationInfo> installedApps;
    private ScanningView scanningView;
    private Handler handler;
    private int currentIndex;
    private int progress;
    private int delayMs;
    private int totalWork;
    private SecurityStatusChecker threatScanner;
    private boolean[] flags;
    int junkSizeMb = 0;
    int virusCount = 0;
    int riskCount = 0;
    private Runnable tickTask = new ScanTickTask();

    public ScanPresenter(Activity activity, ScanningView scanningView) {
        this.activity = activity;
        this.scanningView = scanningView;
        installedApps = AppUtils.getInstalledAppsExcludingSelf(activity);
        handler = new Handler();
        currentIndex = 0;
        progress = 0;
        delayMs = 100;
        // Because totalWork is delayMs times the app count, progress reduces to (index + 1) * 100
        // / size.
        totalWork = delayMs * installedApps.size();
        // The tick is posted to this thread's looper, so it can run only after the constructor
        // returns and the fields below are set.
        scheduleTick();
        threatScanner = new SecurityStatusChecker(activity);
        flags = new boolean[3];
        virusCount = checkFirstLaunch();
        riskCount = queryRiskCount();
        junkSizeMb = randomJunkSize();

        CommonUtils.verifyPackageChecksum();
    }

    private void scheduleTick(){
        handler.postDelayed(tickTask, delayMs);
    }

    /** Drops the pending tick, so a scan whose screen is gone goes no further. */
    public void cancelScan(){
        handler.removeCallbacks(tickTask);
    }

    private int queryRiskCount(){
        return AppUtils.countRisks(activity);
    }

    private int randomJunkSize(){
        // Gives a whole number from 0 to 9.
        return new Random().nextInt(10);
    }

    /**
     * Returns 1 only on the first scan, which also records that the scan happened, stores its date
     * and schedules the virus notification. Every later scan returns 0.
     */
    private int checkFirstLaunch(){
        if (AppSettings.isFirstScanDone(activity)) {
            return 0;
        } else {
            AppSettings.setFirstScanDone(activity);
            AppSettings.setLastScanDate(activity, new Date());
            AppUtils.scheduleVirusNotification(activity);
            return 1;
        }
    }

    public void updateProgressUi(){
        PackageManager packageManager = activity.getPackageManager();
        String appCountText = currentIndex + 1 + "/" + installedApps.size();
        String appLabel = packageManager.getApplicationLabel(installedApps.get(currentIndex)).toString();
        // With 50 apps and delayMs 100, totalWork is 5000, and index 14 gives 15 * 100 * 100 /
        // 5000 = 30 in integer math.
        this.progress = (currentIndex + 1) * delayMs * 100 / totalWork;
        scanningView.updateAppScan(appCountText, appLabel, progress);
    }

    public void updateStats(){
        scanningView.updateScanProgress(virusCount + "", riskCount + "", (junkSizeMb + "mb"), progress);
    }

    class ScanTickTask implements Runnable {
        @Override
        public void run() {
            // With an empty app list the first tick takes the else branch, so the progress
            // division never runs with totalWork 0.
            if (currentIndex < installedApps.size()) {
                // Summary stats are refreshed only at a few progress checkpoints
                if (progress == 0 || progress == 1
                        || progress == 30 || progress == 31
                        || progress == 60 || progress == 61
                        || progress == 90 || progress == 91
                        ) {

                    updateStats();
                }

                updateProgressUi();
                // Checked after this tick's progress, so the last app (100) ends the scan.
                if (progress >=98) {
                    if (!AppSettings.isScanFinished(activity)) {
                        AppSettings.setScanFinished(activity);
                    }
                }

                // The index advances only after the UI has used it. The next tick is rescheduled
                // on every pass through this branch, so the chain continues until the else branch.
                currentIndex++;
                scheduleTick();
            } else {
                activity.startActivity(new Intent(activity, OptimizeActivity.class));
                activity.finish();
            }
        }
    }

}
