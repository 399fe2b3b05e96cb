/*
 * Fills the protection screen's two summary lines. The first is the count of setting risks, with a
 * flag that at least one risk exists. The second is how many of three threat markers appear in the
 * stored flag string.
 */
package com.lanriza.android.security.presenter.protection;

import android.app.Activity;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.Protection.ProtectionView;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;

public class ProtectionPresenter {
    private Activity activity;
    private ProtectionView protectionView;
    private SecurityStatusChecker threatScanner;

    public ProtectionPresenter(Activity activity, ProtectionView protectionView) {
        this.activity = activity;
        this.protectionView = protectionView;
        threatScanner = new SecurityStatusChecker(activity);
    }

    /**
     * The shown risk count is whatever countSettingRisks returns; any nonzero value also
     * sets the risk state.
     */
    public void showRiskCount() {
        int riskCount = AppUtils.countSettingRisks(activity);

        // The risk state is set for any nonzero count returned by countSettingRisks.
        boolean hasRisk = AppUtils.countSettingRisks(activity) != 0;

        protectionView.setRiskState(activity.getString(R.string.protection_risk_detected, riskCount), hasRisk);
    }



    /**
     * Each of the markers "1", "2" and "3" counts once if it occurs anywhere in the flags string,
     * so the result is 0 to 3, and a flags value of "12" counts two. RiskPresenter.ignoreRisk
     * stores these markers through AppSettings.addFlag.
     */
    public void showIgnoreThreatList() {
        String flags = AppSettings.getFlags(activity);

        int ignoredCount = 0;

        if (flags.contains("1"))
            ignoredCount = 1;

        if (flags.contains("2"))
            ignoredCount ++;

        if (flags.contains("3"))
            ignoredCount ++;

        // A count of zero uses a separate string that takes no count argument.
        if(ignoredCount == 0)
            protectionView.setIgnoreThreatText(activity.getString(R.string.protection_ignore_threat_list_detail_none));
        else
            protectionView.setIgnoreThreatText(activity.getString(R.string.protection_ignore_threat_list_detail, ignoredCount));
    }

}
