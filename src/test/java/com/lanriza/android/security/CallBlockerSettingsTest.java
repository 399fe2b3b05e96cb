/*
 * Robolectric tests of the call and SMS blocker settings screen reached from the main screen's
 * tile. They switch call filtering on and off, pick black-list or white-list mode, try the SMS
 * switch and open each list screen. After each step they check both what PrivacyConfig.load reads
 * back and what a reopened settings screen shows, including the icon and the title colour.
 * openSettings and click are shared with BlockedHistoryTest.
 */
package com.lanriza.android.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.PhoneCallBlock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class CallBlockerSettingsTest {

    /** The call blocker settings as the main screen's tile opens them once WRITE_CALL_LOG is granted. */
    static Activity openSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // With the first run marked done, the launch lands on the main screen, and the granted
        // WRITE_CALL_LOG lets its call-blocker tile open the settings.
        AppSettings.setFirstRun(app, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        Activity main = Screens.launch();
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        return Screens.next(main);
    }

    /** Clicks the view showing this text. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the words, ignoring case. The
        // first match is clicked, and an empty result throws, which fails the test.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static CompoundButton button(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The icon shows the drawable and the title the colour of the active (or idle) call filter. */
    private static void assertCallFilterShown(Activity a, boolean active) {
        int icon = active ? R.drawable.call_filter_icon_active : R.drawable.call_filter_icon;
        // Drawables from one resource share a ConstantState, so this compares resources, not
        // instances.
        assertSame(a.getDrawable(icon).getConstantState(),
                ((ImageView) a.findViewById(R.id.phone_filter_call_filter_icon)).getDrawable().getConstantState());
        assertEquals(a.getColor(active ? R.color.orange : R.color.grey),
                ((TextView) a.findViewById(R.id.call_filter_title)).getCurrentTextColor());
    }

    @Test
    public void settingsAreSavedAndShownWhenOpenedAgain() {
        Activity settings = openSettings();
        assertEquals(PrivacySettingsActivity.class, settings.getClass());
        CompoundButton call = button(settings, R.id.phone_call_filter_toggle);
        // Call filtering starts off on a fresh install.
        assertFalse(call.isChecked());

        call.performClick();
        assertTrue(PrivacyConfig.load(settings).isCallFilteringEnabled());
        assertCallFilterShown(settings, true);
        call.performClick();
        assertFalse(PrivacyConfig.load(settings).isCallFilteringEnabled());
        assertCallFilterShown(settings, false);

        // Picking a mode while filtering is off also turns the switch on.
        button(settings, R.id.call_filter_white_list).performClick();
        assertTrue(call.isChecked());
        assertCallFilterShown(settings, true);
        assertEquals(PrivacyMode.WhiteList, PrivacyConfig.load(settings).getCallFilteringMode());

        CompoundButton sms = button(settings, R.id.phone_sms_filter_toggle);
        // The SMS switch refuses to turn on here: it springs back, shows the KitKat-unavailable
        // toast and leaves SMS filtering off.
        sms.performClick();
        assertFalse(sms.isChecked());
        assertEquals(settings.getString(R.string.sms_blocking_unavailable_in_kitkat), ShadowToast.getTextOfLatestToast());
        assertFalse(PrivacyConfig.load(settings).isSmsFilteringEnabled());

        String[] buttons = {"Call black list", "Call white list", "SMS black list", "SMS white list", "Blocked history"};
        Class<?>[] screens = {CallBlackListActivity.class, CallWhiteListActivity.class, SmsBlackListActivity.class,
                SmsWhiteListActivity.class, BlockedHistoryActivity.class};
        // Each button is checked to start the screen at the same index; Screens.next takes the
        // activity the settings screen started.
        for (int i = 0; i < buttons.length; i++) {
            click(settings, buttons[i]);
            assertEquals(screens[i], Screens.next(settings).getClass());
        }

        // A new settings screen reads the saved config, so it shows the state left by the steps
        // above.
        Activity again = Screens.open(new Intent(settings, PrivacySettingsActivity.class));
        assertTrue(button(again, R.id.phone_call_filter_toggle).isChecked());
        assertTrue(button(again, R.id.call_filter_white_list).isChecked());
        assertFalse(button(again, R.id.phone_sms_filter_toggle).isChecked());
        assertCallFilterShown(again, true);
    }

    @Test
    public void switchingOffClearsTheModeButKeepsItForTheNextSwitchOn() {
        Activity settings = openSettings();
        CompoundButton call = button(settings, R.id.phone_call_filter_toggle);
        button(settings, R.id.call_filter_black_list).performClick();
        assertTrue(call.isChecked());
        assertEquals(PrivacyMode.BlackList, PrivacyConfig.load(settings).getCallFilteringMode());

        // Switching off unticks the mode and stores Disabled, which a reopened screen also shows.
        call.performClick();
        assertFalse(button(settings, R.id.call_filter_black_list).isChecked());
        assertEquals(PrivacyMode.Disabled, PrivacyConfig.load(settings).getCallFilteringMode());
        Activity off = Screens.open(new Intent(settings, PrivacySettingsActivity.class));
        assertFalse(button(off, R.id.call_filter_black_list).isChecked());
        assertCallFilterShown(off, false);

        // Switching on again brings BlackList back even though Disabled was stored, and a reopened
        // screen ticks it.
        button(off, R.id.phone_call_filter_toggle).performClick();
        assertEquals(PrivacyMode.BlackList, PrivacyConfig.load(settings).getCallFilteringMode());
        assertTrue(button(Screens.open(new Intent(settings, PrivacySettingsActivity.class)),
                R.id.call_filter_black_list).isChecked());

        // A config that cannot be parsed loads as Disabled call filtering instead of throwing.
        CommonUtils.savePreference(settings, PrivacyConfig.PREF_FILE_NAME, PrivacyConfig.PREF_KEY_CONFIG, "{broken");
        assertEquals(PrivacyMode.Disabled, PrivacyConfig.load(settings).getCallFilteringMode());
    }
}
