/*
 * Tests the consent screen reached on the first launch. Get Started is refused until the box is
 * ticked, and opening the policy link ticks the box. Consenting finishes the screen and opens
 * MainActivity, and a later launch goes straight to MainActivity because consent is remembered.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;

import com.lanriza.android.security.View.MainScan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: the consent screen the launcher leads to on the first start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class FirstRunTest {

    @Test
    public void consentNeedsTheBoxThenLeadsToTheMainScreenForGood() {
        // The launcher screen forwards to the consent screen on a first run, so the second screen
        // is the one under test.
        Activity splash = Screens.next(Screens.launch());
        AppCompatCheckBox box = splash.findViewById(R.id.cbConfirmSflash);

        // The box is unticked explicitly so the refusal path is tested no matter what the layout's
        // default is.
        box.setChecked(false);
        splash.findViewById(R.id.btGetStartedSflash).performClick();
        assertEquals("Please accept the Privacy Policy to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Tapping the policy text opens the policy URL in a VIEW intent and, as a side effect,
        // ticks the consent box.
        splash.findViewById(R.id.tvPolicySflash).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy-policy.html", policy.getDataString());
        assertTrue(box.isChecked());

        splash.findViewById(R.id.btGetStartedSflash).performClick();
        assertTrue(splash.isFinishing());
        Activity main = Screens.next(splash);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("Suspicious"));

        // A second launch yields MainActivity directly and does not finish it, showing that the
        // consent outlived the first screen.
        Activity again = Screens.launch();
        assertEquals(MainActivity.class, again.getClass());
        assertFalse(again.isFinishing());
    }
}
