package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Class PrivacyConfig
 *
 */
public class PrivacyConfig {
    /**
     * The whole object is saved as one JSON string under PREF_KEY_CONFIG in the Config file. Gson
     * uses field names as keys, so renaming a field loses its saved value.
     */
    public static final String PREF_FILE_NAME = "Config";
    public static final String PREF_KEY_CONFIG = "PrivacyConfig";
    private static final String LOG_TAG = "PrivacyConfig";
    /**
     * These defaults also apply when nothing is stored or the JSON is unreadable: both filters
     * off, both modes BlackList, non-numeric senders allowed.
     */
    boolean smsFilteringEnabled = false;
    PrivacyMode smsFilteringMode = PrivacyMode.BlackList;
    boolean callFilteringEnabled = false;
    PrivacyMode callFilteringMode = PrivacyMode.BlackList;
    boolean blockSmsFromNonNumeric = false;

    /**
     * Interprets the JSON from config file and returns the values with Object
     *
     * @param context Context
     * @return PrivacyConfig entity
     */
    public static PrivacyConfig load(Context context) {
        String jsonStr = CommonUtils.getPreference(context, PREF_FILE_NAME, PREF_KEY_CONFIG);
        PrivacyConfig config;
        if (jsonStr == null) {
            // No stored string means nothing has been saved yet.
            config = new PrivacyConfig();
        } else {
            try {
                Gson gson = new Gson();
                // Fields missing from the stored JSON keep the defaults above, because the class
                // has a no-argument constructor.
                config = gson.fromJson(jsonStr, PrivacyConfig.class);
            } catch (JsonSyntaxException e) {
                // Unreadable JSON gives a default config instead of an error, and the next save
                // overwrites the stored settings with it.
                config = new PrivacyConfig();
                Log.e(LOG_TAG, "Json syntax is wrong!!. " + e.getMessage());
            } catch (IllegalStateException e) {
                config = new PrivacyConfig();
                Log.e(LOG_TAG, "Json syntax is illegal!!. " + e.getMessage());
            }
        }
        return config;
    }

    /**
     * Disables call filtering
     */
    public void disableCallFiltering() {
        this.callFilteringEnabled = false;
    }

    /**
     * Disables SMS filtering
     */
    public void disableSMSFiltering() {
        this.smsFilteringEnabled = false;
    }

    /**
     * Enables call filtering
     */
    public void enableCallFiltering() {
        this.callFilteringEnabled = true;
    }

    /**
     * Enables SMS filtering
     */
    public void enableSMSFiltering() {
        this.smsFilteringEnabled = true;
    }

    /**
     * Returns call filtering mode
     *
     * @return call filtering mode
     */
    public PrivacyMode getCallFilteringMode() {
        // The chosen mode is kept while filtering is off. For example, with WhiteList stored, this
        // returns Disabled when off and WhiteList again once enabled.
        return this.callFilteringEnabled ? this.callFilteringMode : PrivacyMode.Disabled;
    }

    /**
     * Returns SMS filtering mode
     *
     * @return SMS filtering mode
     */
    public PrivacyMode getSmsFilteringMode() {
        return this.smsFilteringEnabled ? this.smsFilteringMode : PrivacyMode.Disabled;
    }

    /**
     * Returns true if SMS from non-numeric senders is to be blocked
     *
     * @return true if SMS from non-numeric senders is to be blocked
     */
    public boolean isBlockSmsFromNonNumeric() {
        return this.blockSmsFromNonNumeric;
    }

    /**
     * Returns true if call filtering is enabled otherwise false
     *
     * @return true if call filtering is enabled otherwise false
     */
    public boolean isCallFilteringEnabled() {
        return this.callFilteringEnabled;
    }

    /**
     * Check whether it is enabled or not
     *
     * @return Is enable or disable result
     */
    public boolean isEnabled() {
        return this.callFilteringEnabled || this.smsFilteringEnabled;
    }

    /**
     * Returns true if SMS filtering is enabled otherwise false
     *
     * @return true if SMS filtering is enabled otherwise false
     */
    public boolean isSmsFilteringEnabled() {
        return this.smsFilteringEnabled;
    }

    /*
     * Save the PrivacyMode data to preference key
     *
     * @param context context of the activity
     */
    public void save(Context context) {
        String jsonStr = new Gson().toJson(this);
        // Setters change only this instance; nothing is kept until save is called.
        CommonUtils.savePreference(context, PREF_FILE_NAME, PREF_KEY_CONFIG, jsonStr);
    }

    /**
     * Sets whether to block SMS from non-numeric senders
     *
     * @param blockSmsFromNonNumeric true if SMS from non-numeric senders is to be blocked
     */
    public void setBlockSmsFromNonNumeric(boolean blockSmsFromNonNumeric) {
        this.blockSmsFromNonNumeric = blockSmsFromNonNumeric;
    }

    /**
     * Sets the Call filtering mode
     *
     * @param mode the call filtering mode
     */
    public void setCallFilteringMode(PrivacyMode mode) {
        this.callFilteringMode = mode;
    }

    /**
     * Sets the SMS filtering mode
     *
     * @param mode the SMS filtering mode
     */
    public void setSmsFilteringMode(PrivacyMode mode) {
        this.smsFilteringMode = mode;
    }
}
