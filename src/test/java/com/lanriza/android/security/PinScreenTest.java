/*
 * Robolectric tests for the PIN screen in its three modes: creating a PIN typed twice, entering a
 * saved PIN before App Lock, and unlocking a locked app that LockAppService finds in front. Digits
 * are entered with LockPhone.type and the filled dots counted with LockPhone.dots. AppSettings
 * holds the saved PIN and the needs-creation flag, which the tests set up first and read back
 * afterwards.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.LockAppService;
import com.lanriza.android.security.View.AppLock.AppLockActivity;
import com.lanriza.android.security.View.CreatePIN.CreatePinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.lanriza.android.security.LockPhone.ctx;
import static com.lanriza.android.security.LockPhone.dots;
import static com.lanriza.android.security.LockPhone.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class PinScreenTest {

    /** The main screen's Privacy tile, with usage access granted. */
    private Activity pinScreen() throws Exception {
        AppSettings.setFirstRun(ctx(), false);
        LockPhone.grantUsageAccess();
        Activity main = Screens.launch();
        main.findViewById(R.id.lnPrivacyMain).performClick();
        Activity pin = Screens.next(main);
        assertEquals(CreatePinActivity.class, pin.getClass());
        return pin;
    }

    private static String hint(Activity pin) {
        return ((TextView) pin.findViewById(R.id.tvPut4DigitCreatePin)).getText().toString();
    }

    @Test
    public void newPinIsTypedTwiceThenAppLockOpens() throws Exception {
        Activity pin = pinScreen();
        // Three digits fill three dots, Delete removes one, and "34" then completes "1234", which
        // switches to the re-enter prompt and clears the dots.
        type(pin, "129");
        assertEquals(3, dots(pin));
        pin.findViewById(R.id.btDeleteCreatePin).performClick();
        assertEquals(2, dots(pin));
        type(pin, "34");
        assertEquals("Re-enter your 4-digit PIN", hint(pin));
        assertEquals(0, dots(pin));

        // A second entry that differs must show the incorrect-PIN toast and save nothing, so the
        // stored PIN stays empty.
        type(pin, "1235");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        assertEquals("", AppSettings.getSavedPin(ctx()));

        type(pin, "1234");
        assertEquals("1234", AppSettings.getSavedPin(ctx()));
        assertFalse(AppSettings.needsPinCreation(ctx()));
        assertTrue(pin.isFinishing());
        assertEquals(AppLockActivity.class, Screens.next(pin).getClass());
    }

    @Test
    public void savedPinMustBeRightToOpenAppLock() throws Exception {
        // With a saved PIN and creation turned off, the Privacy tile opens the screen in enter
        // mode instead of create mode.
        AppSettings.savePin(ctx(), "4321");
        AppSettings.setNeedsPinCreation(ctx(), false);
        Activity pin = pinScreen();
        assertEquals("App Lock", ((AppCompatActivity) pin).getSupportActionBar().getTitle());
        assertEquals("Enter a 4-digit PIN", hint(pin));

        type(pin, "4320");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dots(pin));
        assertFalse(pin.isFinishing());
        // A wrong PIN clears the dots and starts no activity.
        assertNull(shadowOf(pin).getNextStartedActivity());

        type(pin, "4321");
        assertTrue(pin.isFinishing());
        assertEquals(AppLockActivity.class, Screens.next(pin).getClass());
    }

    @Test
    public void unlockModeShowsTheLockedAppAndLetsItOpen() {
        AppSettings.savePin(ctx(), "4321");
        LockPhone.install("com.example.maps", "Maps");
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        LockPhone.toFront("com.example.maps");
        // Creating the service with Maps locked and in front is expected to start the unlock
        // screen from the application context, which is where the intent is captured.
        Robolectric.buildService(LockAppService.class).create();
        ShadowLooper.idleMainLooper();
        Intent unlock = shadowOf(ctx()).getNextStartedActivity();

        Activity pin = Screens.open(unlock);
        assertEquals(View.GONE, pin.findViewById(R.id.toolbarCreatePin).getVisibility());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.lnAppLockedCreatePin).getVisibility());
        assertEquals("Enter PIN to open Maps", ((TextView) pin.findViewById(R.id.tvNameAppLockedCreatePin)).getText().toString());
        assertNotNull(((ImageView) pin.findViewById(R.id.imgIconAppLockedCreatePin)).getDrawable());

        type(pin, "1111");
        assertEquals(0, dots(pin));
        assertFalse(pin.isFinishing());
        type(pin, "4321");
        assertTrue(pin.isFinishing());
        // The right PIN finishes the screen without starting anything else, leaving the locked app
        // in front.
        assertNull(shadowOf(pin).getNextStartedActivity());

        Activity again = Screens.open(unlock);
        // Back on the unlock screen sends the user home instead of to the locked app, and
        // finishes.
        again.onBackPressed();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }
}
