/*
 * Chooses the main screen's status text, color string and bubble icon from the caller's settings
 * result and the risk count that AppUtils.countRisks returns.
 */
package com.lanriza.android.security.feature.scan;

import android.app.Activity;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.MainScan.MainStateView;
import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;
import com.lanriza.android.security.context.ActivityHolder;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;

/*
 * Manage and display main security status
 * - Update UI from the settings state and the number of risks found
 */
public class MainScanStatus {

    private MainStateView view;
    private Activity activity;
    private ActivityHolder activityHolder;
    private SecurityStatusChecker threatScanner;

    public MainScanStatus(MainStateView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        activityHolder = new ActivityHolder(activity);
        threatScanner = new SecurityStatusChecker(activity);
        CommonUtils.verifyPackageChecksum();
    }

    /**
     * Updates main status from the settings state and the risk count
     */
    public void showStatus(boolean isSettingsSecure) {
        // There are three outcomes. Secure settings with no risks gives the safe text and the
        // first color. No risks but insecure settings gives the suspicious text with the generic
        // problems detail. Any risks, for example 2, give the suspicious text with a detail
        // formatted with 2, whatever isSettingsSecure says. The icon is the same in every case.
        int riskCounts = AppUtils.countRisks(activity);
        if (isSettingsSecure && riskCounts == 0) {
            view.updateState(activity.getString(R.string.main_safe), activity.getString(R.string.main_safe_detail),
                    "#0d98dd", R.drawable.ic_bubble_blue);

        } else {
            if (riskCounts == 0) {
                view.updateState(activity.getString(R.string.main_susipious), activity.getString(R.string.main_susipious_problems),
                        "#fe674e", R.drawable.ic_bubble_blue);
            } else {
                view.updateState(activity.getString(R.string.main_susipious), activity.getString(R.string.main_susipious_detail, riskCounts),
                        "#fe674e", R.drawable.ic_bubble_blue);
            }
        }
    }
}
