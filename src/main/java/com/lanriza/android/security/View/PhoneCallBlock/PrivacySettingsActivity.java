/*
 * Settings screen for call and SMS filtering. Two toggles switch each filter on or off, two radio
 * groups choose white or black list, and buttons open the list editors and blocked history.
 * onCreate only finds the views; each onStart reloads PrivacyConfig, sets the widgets from it and
 * attaches the listeners, and every listener edits the shared config and saves it at once. The
 * toggles and radio groups drive each other: choosing a mode turns its toggle on, and turning a
 * toggle off clears its group. Clearing the group calls the group listener again with id -1.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;

/**
 * Privacy settings activity
 */
public class PrivacySettingsActivity extends AppCompatActivity {
    private Context context = null;
    /**
     * Reloaded in each onStart. All listeners change this single instance and save it straight
     * away.
     */
    private PrivacyConfig config;
    private RadioGroup smsFilterModeGroup;
    private RadioGroup callFilterModeGroup;
    private ImageView smsFilterIcon;
    private ImageView callFilterIcon;
    private TextView callFilterTitle;
    private TextView smsFilterTitle;
    /**
     * Kept as a field because both SMS listeners reach it directly; the call toggle is instead
     * passed into CallFilterModeListener.
     */
    private ToggleButton smsFilterToggle;
    /**
     * Created once per activity and reattached to the toggle in every onStart.
     */
    CompoundButton.OnCheckedChangeListener smsToggleListener = new SmsToggleListener();
    CompoundButton.OnCheckedChangeListener callToggleListener = new CallToggleListener();

    /**
     * Updates SMS filter icon
     *
     * @param isActive is active or not
     */
    private void updateSmsFilterIcon(boolean isActive) {
        // The icon and title are looked up in onCreate and may be missing from the layout; nothing
        // changes unless both exist.
        if (smsFilterIcon != null && smsFilterTitle != null) {
            // Active shows the active icon with an orange title; inactive shows the plain icon
            // with a grey title.
            if (isActive) {
                smsFilterIcon
                        .setImageDrawable(CommonUtils
                                .getDrawable(context,R.drawable.sms_filter_icon_active));
                smsFilterTitle.setTextColor(CommonUtils.getColor(context,R.color.orange));
            } else {
                smsFilterIcon
                        .setImageDrawable(CommonUtils.getDrawable(context,R.drawable.sms_filter_icon));
                smsFilterTitle.setTextColor(CommonUtils.getColor(context,R.color.grey));
            }
        }
    }

    /**
     * Updates call filter icon
     *
     * @param isActive is active or not
     */
    private void updateCallFilterIcon(boolean isActive) {
        // Same rule as for SMS: both views must exist, active is orange, inactive is grey.
        if (callFilterIcon != null && callFilterTitle != null) {
            if (isActive) {
                callFilterIcon
                        .setImageDrawable(CommonUtils
                                .getDrawable(context,R.drawable.call_filter_icon_active));
                callFilterTitle.setTextColor(CommonUtils.getColor(context,R.color.orange));
            } else {
                callFilterIcon
                        .setImageDrawable(CommonUtils.getDrawable(context,R.drawable.call_filter_icon));
                callFilterTitle.setTextColor(CommonUtils.getColor(context,R.color.grey));
            }
        }
    }

    /**
     * Called when back button is pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Called when the blocked history button is clicked
     *
     * @param view the clicked view
     */
    public void onBlockedHistoryClicked(View view) {
        Intent intent = new Intent(this, BlockedHistoryActivity.class);
        this.startActivity(intent);
    }

    /**
     * Called when the call blacklist button is clicked
     *
     * @param view the clicked view
     */
    public void onCallBlackListClicked(View view) {
        Intent intent = new Intent(this, CallBlackListActivity.class);
        this.startActivity(intent);
    }

    /**
     * Called when the call whitelist button is clicked
     *
     * @param view the clicked view
     */
    public void onCallWhiteListClicked(View view) {
        Intent intent = new Intent(this, CallWhiteListActivity.class);
        this.startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_settings);
        Toolbar toolbar = findViewById(R.id.mtoolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.main_setting);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        // Set before the listeners can run, because they pass it to config.save and the icon
        // lookups.
        context = this;
        callFilterTitle = findViewById(R.id.call_filter_title);
        if (callFilterTitle != null) {
            callFilterTitle.setTypeface(CommonUtils.getBoldTypeface(this));
        }
        smsFilterTitle = findViewById(R.id.sms_filter_title);
        if (smsFilterTitle != null) {
            smsFilterTitle.setTypeface(CommonUtils.getBoldTypeface(this));
        }

        this.callFilterIcon = findViewById(R.id.phone_filter_call_filter_icon);
        this.smsFilterIcon = findViewById(R.id.phone_filter_sms_filter_icon);
        // Only found here; their state and listeners are set in onStart, after config is loaded.
        this.callFilterModeGroup = findViewById(R.id.call_filter_mode);
        this.smsFilterModeGroup = findViewById(R.id.sms_filter_mode);

        AdManager.showInterstitialAd();
        AdManager.loadBannerAd(this);
        AdManager.loadNativeAd(this);
    }

    /**
     * Called when the activity is about to resume
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Called when the sms blacklist button is clicked
     *
     * @param view the clicked view
     */
    public void onSmsBlackListClicked(View view) {
        Intent intent = new Intent(this, SmsBlackListActivity.class);
        this.startActivity(intent);
    }

    /**
     * Called when the sms whitelist button is clicked
     *
     * @param view the clicked view
     */
    public void onSmsWhiteListClicked(View view) {
        Intent intent = new Intent(this, SmsWhiteListActivity.class);
        this.startActivity(intent);
    }

    /**
     * Called when the activity is starting
     */
    @Override
    public void onStart() {
        super.onStart();

        // Loaded again whenever the screen becomes visible, so changes saved while it was hidden
        // are picked up.
        config = PrivacyConfig.load(context);

        smsFilterToggle = findViewById(R.id.phone_sms_filter_toggle);
        if (smsFilterToggle != null) {
            // The listener is attached before setChecked, so restoring a different state runs the
            // same path as a tap. That path sets the icon and saves. On SDK levels above
            // JELLY_BEAN_MR2, it also turns a saved enabled state back off.
            smsFilterToggle.setOnCheckedChangeListener(smsToggleListener);
            smsFilterToggle.setChecked(this.config.isSmsFilteringEnabled());
        }

        if (this.smsFilterModeGroup != null) {
            // getSmsFilteringMode returns Disabled when SMS filtering is off, so no case matches.
            // For example, a stored WhiteList with filtering off leaves no radio button checked.
            switch (this.config.getSmsFilteringMode()) {
                case BlackList:
                    this.smsFilterModeGroup.check(R.id.sms_filter_black_list);
                    break;
                case WhiteList:
                    this.smsFilterModeGroup.check(R.id.sms_filter_white_list);
                    break;
            }
            // On the first onStart, no listener is attached while check() runs, so restoring the
            // saved mode triggers no save.
            this.smsFilterModeGroup.setOnCheckedChangeListener(new SmsFilterModeListener());
        }

        // Kept local and handed to CallFilterModeListener so that listener can switch the toggle.
        ToggleButton callFilterToggle = findViewById(R.id.phone_call_filter_toggle);
        if (callFilterToggle != null) {
            callFilterToggle.setOnCheckedChangeListener(callToggleListener);
            callFilterToggle.setChecked(this.config.isCallFilteringEnabled());
        }

        if (this.callFilterModeGroup != null) {
            // Same as for SMS: a disabled call filter returns Disabled and leaves the group
            // unchanged.
            switch (this.config.getCallFilteringMode()) {
                case BlackList:
                    this.callFilterModeGroup.check(R.id.call_filter_black_list);
                    break;
                case WhiteList:
                    this.callFilterModeGroup.check(R.id.call_filter_white_list);
                    break;
            }
            // Attached after the mode is restored so the group's own restore step does not write
            // the config again.
            this.callFilterModeGroup.setOnCheckedChangeListener(new CallFilterModeListener(callFilterToggle));
        }
    }

    /**
     * Handler for the call blacklist/whitelist selection
     */
    class CallFilterModeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * May be null if the layout has no call toggle; each use checks it.
         */
        final ToggleButton callToggle;
        CallFilterModeListener(ToggleButton callFilterToggle) {
            this.callToggle = callFilterToggle;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports id -1, which reaches the default branch.
            switch (checkedId) {
                case R.id.call_filter_white_list:
                    config.setCallFilteringMode(PrivacyMode.WhiteList);
                    if (this.callToggle != null) {
                        // If the toggle was off, setChecked(true) runs CallToggleListener, which
                        // enables filtering, saves and lights the icon. If it is already on, no
                        // callback runs.
                        this.callToggle.setChecked(true);
                    }
                    break;

                case R.id.call_filter_black_list:
                    config.setCallFilteringMode(PrivacyMode.BlackList);
                    if (this.callToggle != null) {
                        this.callToggle.setChecked(true);
                    }

                    break;

                // Reached from clearCheck after the toggle was turned off. That toggle is already
                // unchecked, so setChecked(false) does not call back, and the chain ends here.
                default:
                    if (this.callToggle != null) {
                        this.callToggle.setChecked(false);
                    }
                    break;
            }
            // Saves in every branch, including the cleared case where the mode is unchanged.
            config.save(context);
        }
    }

    /**
     * Handler for the SMS blacklist/whitelist selection
     */
    class SmsFilterModeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.sms_filter_white_list:
                    config.setSmsFilteringMode(PrivacyMode.WhiteList);
                    // Turning the toggle on here goes through SmsToggleListener, so on newer SDK
                    // levels it is refused and switched back off.
                    if (smsFilterToggle != null) {
                        smsFilterToggle.setChecked(true);
                    }
                    break;

                case R.id.sms_filter_black_list:
                    config.setSmsFilteringMode(PrivacyMode.BlackList);
                    if (smsFilterToggle != null) {
                        smsFilterToggle.setChecked(true);
                    }
                    break;

                // Reached with id -1 after clearCheck; the toggle is normally already off, so this
                // ends the loop between the group and the toggle.
                default:
                    if (smsFilterToggle != null) {
                        smsFilterToggle.setChecked(false);
                    }
                    break;
            }
            // The chosen mode is written even when the toggle listener has just refused to enable
            // SMS filtering.
            config.save(context);
        }
    }

    /**
     * Handler for the call status (On/OFF) button
     */
    class CallToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                // Enabling keeps the previously chosen mode. getCallFilteringMode then returns it
                // instead of Disabled.
                config.enableCallFiltering();
            } else {
                config.disableCallFiltering();
                if (callFilterModeGroup != null) {
                    // Clears the mode group so no list appears selected. This calls
                    // CallFilterModeListener with -1, which saves again.
                    callFilterModeGroup.clearCheck();
                }
            }
            // Saved before the icon update so the stored state matches the toggle even if the icon
            // views are missing.
            config.save(context);
            updateCallFilterIcon(isChecked);
        }
    }

    /**
     * Handler for the sms status (On/OFF) button
     */
    class SmsToggleListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Turning off disables filtering, greys the icon and clears the group; the group
            // listener then saves again.
            if (!isChecked) {
                config.disableSMSFiltering();
                updateSmsFilterIcon(false);
                if (smsFilterModeGroup != null) {
                    smsFilterModeGroup.clearCheck();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Kitkat version 4.4, SMS Filtering not possible
                    smsFilterToggle.toggle();
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.sms_blocking_unavailable_in_kitkat),
                            Toast.LENGTH_SHORT).show();
                    if (smsFilterModeGroup != null) {
                        smsFilterModeGroup.clearCheck();
                    }
                } else {
                    // Only reached on SDK levels up to JELLY_BEAN_MR2.
                    config.enableSMSFiltering();
                    updateSmsFilterIcon(true);
                }
            }
            // Runs in every branch, including a refused enable, where it writes the state the
            // nested call has already set.
            config.save(context);
        }
    }
}
