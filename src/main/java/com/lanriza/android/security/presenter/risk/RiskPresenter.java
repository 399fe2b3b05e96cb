/*
 * Counts and shows the device-setting risks reported by SecurityStatusChecker, opens the system
 * settings screen for a risk, and marks a risk as ignored. Each count re-runs
 * checkSecuritySettings and counts the true entries of the array it returns. The text therefore
 * follows the current settings rather than a stored total.
 */
package com.lanriza.android.security.presenter.risk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.Risk.RiskView;
import com.lanriza.android.security.systemcheck.SecurityStatusChecker;

public class RiskPresenter {
    private Activity activity;
    private RiskView riskView;
    private boolean[] threatFlags;
    private SecurityStatusChecker threatScanner;

    public RiskPresenter(Activity activity, RiskView riskView) {
        this.activity = activity;
        this.riskView = riskView;
        threatScanner = new SecurityStatusChecker(this.activity);
        threatScanner.checkSecuritySettings();
    }

    public void countRisks() {
        threatFlags = threatScanner.checkSecuritySettings();

        int issueCount = 0;

        for (boolean flag:
                threatFlags) {
            if(flag)
                issueCount++;
        }

        riskView.setThreatText(activity.getString(R.string.risk_found, issueCount));
    }

    /**
     * Id 0 opens developer options and id 1 opens security settings, while any other id does
     * nothing. A failure to start, such as no activity handling the intent, is caught and only
     * printed.
     */
    public void openSettings(int id) {
        if (id == 0) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 1) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id is stored as its decimal text, the same markers ProtectionPresenter looks for in the
     * flags. The view gets the fresh flag array before countRisks redraws the count text.
     */
    public void ignoreRisk(int id) {
        AppSettings.addFlag(activity, id + "");

        threatFlags = threatScanner.checkSecuritySettings();

        riskView.updateRiskVisibility(threatFlags);

        countRisks();
    }

}
