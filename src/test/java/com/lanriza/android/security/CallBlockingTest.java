/*
 * Robolectric tests of the call filter that check which incoming calls are stopped under each
 * saved filtering mode. Each test stores numbers through PrivacyDatabase and a mode through
 * PrivacyConfig, then sends the phone's ordered PHONE_STATE broadcast. A call counts as blocked
 * when a low-priority receiver never hears the broadcast and the ShadowTelephony end-call counter
 * grows. Both counters are shared test state, so @Before resets the static one before any
 * broadcast is sent. Blocked calls are expected to be logged in ActivityLogDatabase, and calls
 * that ring through are not.
 */
package com.lanriza.android.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.lanriza.android.security.View.PhoneCallBlock.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTelephony.class)
public class CallBlockingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrivacyDatabase lists = new PrivacyDatabase(app);
    /**
     * How many PHONE_STATE broadcasts reached the priority-0 receiver, meaning no earlier receiver
     * aborted them.
     */
    private int rangThrough;

    @Before
    public void phone() {
        // The counter is static, so it keeps its value from earlier tests unless it is set back to
        // zero here.
        ShadowTelephony.callsEnded = 0;
        // The phone's dialer hears PHONE_STATE after the app's receiver (priority 999).
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs only for broadcasts that were not aborted higher in the ordered chain.
                rangThrough++;
            }
        }, filter);
    }

    /**
     * Disabled turns filtering off without touching the stored mode; any other mode turns
     * filtering on and stores that mode. The config is loaded, changed and saved before the next
     * broadcast.
     */
    private void filter(PrivacyMode mode) {
        PrivacyConfig config = PrivacyConfig.load(app);
        if (mode == PrivacyMode.Disabled) {
            config.disableCallFiltering();
        } else {
            config.enableCallFiltering();
            config.setCallFilteringMode(mode);
        }
        config.save(app);
    }

    /** The phone's ordered PHONE_STATE broadcast; true when the call was ended and went no further. */
    private boolean blocked(String state, String number) {
        // Takes snapshots of both counters so that this call is judged by its own change and not
        // by earlier totals.
        int before = rangThrough, ended = ShadowTelephony.callsEnded;
        app.sendOrderedBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number), null);
        // Ordered broadcasts are queued on the main looper, so no receiver runs until it is idled.
        ShadowLooper.idleMainLooper();
        // Both signs of a block must agree: the broadcast stopped before the dialer exactly when a
        // call was ended.
        assertEquals(rangThrough == before, ShadowTelephony.callsEnded > ended);
        return rangThrough == before;
    }

    private boolean blocked(String number) {
        return blocked(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    @Test
    public void aBlackListedCallIsEndedAndLogged() {
        lists.addCallBlackListNumber("5551234567");
        filter(PrivacyMode.BlackList);

        // Ending the call also adds exactly one log entry, whose description is the blocked_call
        // string followed by the number and a period.
        assertTrue(blocked("5551234567"));
        assertEquals(1, ShadowTelephony.callsEnded);
        List<LogEntry> log = new ActivityLogDatabase(app).getLogEntries();
        assertEquals(1, log.size());
        assertEquals(EventType.CallBlocked, log.get(0).getType());
        assertEquals(app.getString(R.string.blocked_call) + "5551234567.", log.get(0).getDescription());

        // A number that is not listed rings through, and the log still holds one entry, so only
        // blocked calls are logged.
        assertFalse(blocked("5559999999"));
        assertEquals(1, new ActivityLogDatabase(app).getLogEntries().size());
    }

    @Test
    public void theSavedModeDecidesWhichNumbersRing() {
        // The numbers are stored with dashes and a +1 prefix and are checked against plain
        // ten-digit numbers, so matching has to ignore formatting and the country code.
        lists.addCallBlackListNumber("555-123-4567");
        lists.addCallWhiteListNumber("+1 555 765 4321");

        filter(PrivacyMode.BlackList);
        assertTrue(blocked("5551234567"));
        assertFalse(blocked("5557654321"));
        // Only the RINGING state is filtered; OFFHOOK and IDLE for a blacklisted number pass
        // through.
        assertFalse(blocked(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234567"));
        assertFalse(blocked(TelephonyManager.EXTRA_STATE_IDLE, "5551234567"));

        // In whitelist mode every number not on the whitelist is blocked, whether it is
        // blacklisted or unknown.
        filter(PrivacyMode.WhiteList);
        assertFalse(blocked("5557654321"));
        assertTrue(blocked("5551234567"));
        assertTrue(blocked("5550000000"));

        filter(PrivacyMode.Disabled);
        assertFalse(blocked("5551234567"));
        assertFalse(blocked("5550000000"));
        // Three entries: one block in blacklist mode and two in whitelist mode; disabled mode adds
        // none.
        assertEquals(3, new ActivityLogDatabase(app).getLogEntries().size());
    }
}
