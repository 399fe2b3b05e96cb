/*
 * Robolectric tests of the blocked history screen, which lists blocked calls and texts from the
 * activity log. One test blocks a real incoming call by sending a ringing phone-state broadcast
 * for a black-listed number, then checks the row and that Delete clears both the screen and the
 * log. The other writes log entries directly and checks that only blocked events are listed, in
 * order, each with its icon.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.View.PhoneCallBlock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLicence.class, ShadowTelephony.class})
public class BlockedHistoryTest {

    private static ListView list(Activity history) {
        // Idles the main looper first so rows loaded or changed by posted work are in the list.
        ShadowLooper.idleMainLooper();
        return history.findViewById(R.id.blocked_history_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertIcon(View row, int drawable) {
        // Drawables loaded from one resource share a ConstantState, so this checks which resource
        // is shown without comparing instances.
        assertSame(row.getContext().getDrawable(drawable).getConstantState(),
                ((ImageView) row.findViewById(R.id.blocked_item_icon)).getDrawable().getConstantState());
    }

    @Test
    public void blockedCallsAreListedUntilDeleted() {
        Activity settings = CallBlockerSettingsTest.openSettings();
        // Puts call filtering in black-list mode before the number is added and the call rings.
        settings.findViewById(R.id.call_filter_black_list).performClick();
        new PrivacyDatabase(settings).addCallBlackListNumber("5551234567");
        // An ordered broadcast, as the system sends for phone state, carries the ringing state and
        // the caller's number; idling the looper lets the receiver handle it.
        settings.sendOrderedBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234567"), null);
        ShadowLooper.idleMainLooper();

        CallBlockerSettingsTest.click(settings, "Blocked history");
        Activity history = Screens.next(settings);
        ListView list = list(history);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertIcon(row, R.drawable.call_filter_icon_active);
        // The row names the number as it ends the log message, with the trailing period kept.
        assertEquals("5551234567.", text(row, R.id.blocked_item_name));
        assertEquals(new SimpleDateFormat("dd/MMM/yyyy - hh:mm aa").format(new Date()), text(row, R.id.blocked_item_time));

        CallBlockerSettingsTest.click(history, "Delete");
        assertEquals(0, list(history).getChildCount());
        assertTrue(new ActivityLogDatabase(history).getLogEntries().isEmpty());
        // A screen opened anew reads the emptied log and also lists nothing.
        assertEquals(0, list(Screens.open(new Intent(history, BlockedHistoryActivity.class))).getChildCount());
    }

    @Test
    public void onlyBlockedCallsAndSmsAreListedEachWithItsIcon() {
        Context app = RuntimeEnvironment.getApplication();
        CommonUtils.saveLogEntry(app, EventType.SMSBlocked, "Blocked SMS from 5550001111.");
        // A completed scan is logged as well but must not be listed.
        CommonUtils.saveLogEntry(app, EventType.ScanCompleted, "Scan completed");
        CommonUtils.saveLogEntry(app, EventType.CallBlocked, app.getString(R.string.blocked_call) + "5552223333.");

        ListView list = list(Screens.open(new Intent(app, BlockedHistoryActivity.class)));
        assertEquals(2, list.getChildCount());
        assertEquals("5550001111.", text(list.getChildAt(0), R.id.blocked_item_name));
        assertIcon(list.getChildAt(0), R.drawable.sms_filter_icon_active);
        assertEquals("5552223333.", text(list.getChildAt(1), R.id.blocked_item_name));
        assertIcon(list.getChildAt(1), R.drawable.call_filter_icon_active);
    }
}
