/*
 * Drives the PIN change flow from the app-lock screen's menu through ChangePinActivity. The flow
 * goes through three prompts in order: current PIN, new PIN, then confirmation. A wrong entry
 * shows an "Incorrect PIN" toast and keeps the current prompt, and the saved PIN changes only
 * after the confirmation matches.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.AppLock.AppLockActivity;
import com.lanriza.android.security.View.AppLock.ChangePinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.lanriza.android.security.LockPhone.ctx;
import static com.lanriza.android.security.LockPhone.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class ChangePinTest {

    /**
     * The steps share a single prompt TextView, so its text shows which step the screen is on.
     */
    private static String hint(Activity pin) {
        return ((TextView) pin.findViewById(R.id.tvPut4DigitCreatePin)).getText().toString();
    }

    @Test
    public void pinIsChangedAfterTheCurrentOneAndTwoMatchingEntries() {
        // A saved PIN, with PIN creation marked as done, lets the lock screen open normally and
        // gives the flow a current PIN to check.
        AppSettings.savePin(ctx(), "1234");
        AppSettings.setNeedsPinCreation(ctx(), false);
        Activity lock = Screens.open(new Intent(ctx(), AppLockActivity.class));
        assertTrue(shadowOf(lock).clickMenuItem(R.id.action_change_password_lockapp));
        // The menu item starts ChangePinActivity, and Screens.next builds the screen from the next
        // started intent.
        Activity change = Screens.next(lock);
        assertEquals(ChangePinActivity.class, change.getClass());
        assertEquals("Enter your current PIN", hint(change));

        type(change, "1111");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your current PIN", hint(change));
        type(change, "1234");
        assertEquals("Enter a new PIN", hint(change));
        type(change, "5678");
        assertEquals("Re-enter the new PIN", hint(change));

        // A confirmation that does not match stays on the confirmation step, keeps the old PIN and
        // leaves the screen open.
        type(change, "5679");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Re-enter the new PIN", hint(change));
        assertEquals("1234", AppSettings.getSavedPin(ctx()));
        assertFalse(change.isFinishing());

        type(change, "5678");
        assertEquals("5678", AppSettings.getSavedPin(ctx()));
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }
}
