package com.lanriza.android.security.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.IgnoreThreatList.RiskStateListener;

/*
 * Manage security settings flags
 * - Store threat flags and report their state (1/2/3)
 * - Handle navigation to system security settings
 */
public class ThreatSettings {
    /**
     * Flags state for the three threat types, reported to the listener after every update.
     */
    private Activity activity;
    private boolean[] flags;
    private RiskStateListener listener;

    public ThreatSettings(Activity activity, RiskStateListener listener) {
        this.activity = activity;
        // Index 0, 1 and 2 track whether "1", "2" and "3" appear in the stored flag string.
        this.flags = new boolean[3];
        this.listener = listener;
    }

    /**
     * Stops ignoring a threat and reports the updated flag state
     * @param value flag to take off the stored flags
     */
    public void updateThreatFlags(int value) {
        // Removed before reading back, so the state below no longer counts it.
        AppSettings.removeFlag(activity, value + "");
        String flagList = AppSettings.getFlags(activity);

        // Update flag state based on persisted settings
        if (flagList.contains("1")) {
            flags[0] = true;
        } else {
            flags[0] = false;
        }
        if (flagList.contains("2")) {
            flags[1] = true;
        } else {
            flags[1] = false;
        }
        if (flagList.contains("3")) {
            flags[2] = true;
        } else {
            flags[2] = false;
        }
        // The listener gets this same array on every call, so later updates change what it holds.
        listener.showRiskStates(flags);
    }

    /**
     * Navigates to system security settings
     * @param value 0 for developer options 1 for security
     */
    public void openSettings(int value) {
        if (value == 0) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (value == 1) {
            try {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
