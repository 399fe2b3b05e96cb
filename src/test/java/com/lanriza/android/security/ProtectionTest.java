/*
 * A single Robolectric test walks the Protection screen. It reads the risky-setting,
 * ignored-threat and whitelist counts, then shows that the ignored-threat row either toasts or
 * opens its list, that the whitelist row opens WhiteListActivity, and that the Wi-Fi row
 * broadcasts a home-screen shortcut. Fix threat then opens the risk screen, where ignoring USB
 * debugging leads Protection to recount on resume. imageOf turns the threat image back into the
 * resource id it was created from, so the icon can be compared to a drawable constant.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.IgnoreThreatList.IgnoreThreatListActivity;
import com.lanriza.android.security.View.Protection.ProtectionActivity;
import com.lanriza.android.security.View.Risk.RiskActivity;
import com.lanriza.android.security.View.WhiteList.WhiteListActivity;
import com.lanriza.android.security.View.Wifi.WifiSecurityActivity;
import com.lanriza.android.security.applist.LockedApp;
import com.lanriza.android.security.database.WhiteListDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Protection screen, reached from the main screen's Protection tile (behind the licence check).
 * USB debugging is switched on in Settings.Secure, where the app reads ADB_ENABLED (Robolectric keeps
 * Secure apart from Global); the host is not rooted (no su file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class ProtectionTest {

    @Test
    public void protectionShowsCountsAndOpensItsRows() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContentResolver cr = ctx.getContentResolver();
        AppSettings.setFirstRun(ctx, false);
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, 1);
        // One whitelisted app gives the expected "1 apps in white list".
        new WhiteListDbHelper(ctx).addToWhiteList(new LockedApp("com.example.mail", "Mail"));

        Activity main = Screens.launch();
        main.findViewById(R.id.lnProtectionMain).performClick();
        Activity protection = Screens.next(main);
        assertEquals(ProtectionActivity.class, protection.getClass());
        List<String> texts = Screens.texts(protection.getWindow().getDecorView());
        // Printing the collected texts helps when a contains check fails.
        System.out.println("Protection: " + texts);
        // USB debugging is the single risky setting here, since ignoring it later brings this
        // count to zero.
        assertTrue(texts.contains("1 risky permissions detected"));
        assertTrue(texts.contains("No ignored threats"));
        assertTrue(texts.contains("1 apps in white list"));
        assertEquals(R.drawable.ic_threat_detected_protection, imageOf(protection));

        // With no threats ignored, the row only shows a toast and opens nothing.
        protection.findViewById(R.id.lnIgnoreThreatListProtection).performClick();
        assertEquals("No ignored threats", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(protection).getNextStartedActivity());

        protection.findViewById(R.id.lnWhiteListProtection).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(protection).getNextStartedActivity().getComponent().getClassName());

        protection.findViewById(R.id.lnshortcutWifiProtection).performClick();
        // The shortcut is the first broadcast the application sent, and it must target the Wi-Fi
        // security screen.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WifiSecurityActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("Shortcut created on home screen", ShadowToast.getTextOfLatestToast());

        // Fix threat opens the risk screen; ignoring USB debugging there leaves no risk, it closes,
        // and Protection recounts on return.
        protection.findViewById(R.id.btFixThreatProtection).performClick();
        // Pausing Protection before the risk screen runs pairs with the resume below, the point
        // where Protection recounts.
        getInstrumentation().callActivityOnPause(protection);
        Activity risk = Screens.next(protection);
        assertEquals(RiskActivity.class, risk.getClass());
        // Ignoring the only risk leaves the risk screen nothing to show, so it finishes.
        risk.findViewById(R.id.btIgnoreUsbDebugRisk).performClick();
        assertTrue(risk.isFinishing());
        getInstrumentation().callActivityOnResume(protection);
        texts = Screens.texts(protection.getWindow().getDecorView());
        System.out.println("Protection on return: " + texts);
        assertTrue(texts.contains("0 risky permissions detected"));
        assertTrue(texts.contains("1 ignored threats"));
        assertEquals(R.drawable.ic_no_threat_detected_protection, imageOf(protection));

        // With no risk left, Fix threat only toasts.
        protection.findViewById(R.id.btFixThreatProtection).performClick();
        assertEquals("No risk detected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(protection).getNextStartedActivity());
        // Now that one threat is ignored, the row opens the ignored-threat list.
        protection.findViewById(R.id.lnIgnoreThreatListProtection).performClick();
        assertEquals(IgnoreThreatListActivity.class, Screens.next(protection).getClass());
    }

    private static int imageOf(Activity protection) {
        // The shadow records which resource the drawable was inflated from, so the test can
        // compare it to the threat and no-threat icon ids.
        return shadowOf(((ImageView) protection.findViewById(R.id.imgThreatProtction)).getDrawable()).getCreatedFromResId();
    }
}
