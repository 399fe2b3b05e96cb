/*
 * Opens RiskActivity with various secure-setting and flag combinations and checks which rows show
 * and how many issues are counted. Each ignore button stores a flag that hides its row, and each
 * action button opens a system settings page and finishes the screen. The screen finishes on its
 * own once no risk remains. The rows, text and open helpers share one application context, so
 * flags added earlier in a test still apply to later opens.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.Risk.RiskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Risk screen, opened with the intent Protection's Fix threat sends. The phone's settings are set
 * in Settings.Secure, which is where the app reads ADB_ENABLED (Robolectric keeps Secure apart from
 * Global). The host is not rooted (no su file), so the root row never shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class RiskTest {
    /**
     * Settings and flags are written through this context and read back by the screen.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = ctx.getContentResolver();

    @Test
    public void risksAreListedIgnoredAndFixedInSettings() {
        // Both settings on gives "VVG": USB row visible, unknown-sources row visible, root row
        // gone.
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Activity risk = open();
        // Prints the visible texts to help diagnose a failing assert.
        System.out.println("Risk: " + Screens.texts(risk.getWindow().getDecorView()));
        assertEquals("VVG", rows(risk));
        assertEquals("2 issues found", text(risk));

        // The ignore click updates the screen through posted work, so the looper is idled before
        // the rows are read.
        risk.findViewById(R.id.btIgnoreUnknowResourveRisk).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("Risk after ignoring unknown sources: " + Screens.texts(risk.getWindow().getDecorView()));
        assertEquals("VGG", rows(risk));
        assertEquals("1 issues found", text(risk));
        // Ignoring unknown sources stores flag "2".
        assertTrue(AppSettings.getFlags(ctx).contains("2"));
        // One risk is left, so the screen stays open.
        assertFalse(risk.isFinishing());

        // The USB action opens the developer settings page and finishes the screen.
        risk.findViewById(R.id.btUsbDebugRisk).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(risk).getNextStartedActivity().getAction());
        assertTrue(risk.isFinishing());
    }

    @Test
    public void onlyEnabledUnignoredSettingsCount() {
        // Off, or on but ignored: no risk, so the screen closes at once.
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        // ADB is on, but flag "1" ignores it and unknown sources is off, so no risk counts.
        // Screens.open then skips start and resume because the screen finished in onCreate.
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, 1);
        AppSettings.addFlag(ctx, "1");
        assertTrue(open().isFinishing());

        // Flag "1" is still stored, so only the unknown-sources row shows: "GVG".
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Activity risk = open();
        assertEquals("GVG", rows(risk));
        assertEquals("1 issues found", text(risk));
        // The unknown-sources action opens the security settings page and finishes the screen.
        risk.findViewById(R.id.btUnknowResourveRisk).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(risk).getNextStartedActivity().getAction());
        assertTrue(risk.isFinishing());

        // Ignoring the last risk closes the screen.
        risk = open();
        // The last risk is ignored here, which finishes the screen; no looper idle is needed for
        // that.
        risk.findViewById(R.id.btIgnoreUnknowResourveRisk).performClick();
        assertTrue(risk.isFinishing());
    }

    /**
     * Screens.open already idles once; the second idle runs any work posted while the screen
     * resumed.
     */
    private Activity open() {
        Activity risk = Screens.open(new Intent(ctx, RiskActivity.class));
        ShadowLooper.idleMainLooper();
        return risk;
    }

    private static String text(Activity risk) {
        // The first visible non-empty text under the threat view; it throws if that view shows no
        // text.
        return Screens.texts(risk.findViewById(R.id.tvThreatRisk)).get(0);
    }

    /**
     * One letter per row in the fixed order USB debugging, unknown sources, root. "V" means
     * visible, and both gone and invisible give "G".
     */
    private static String rows(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.lnUsbDebugRisk, R.id.lnUnknowResourceRisk, R.id.lnRootedRisk}) {
            s += a.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return s;
    }
}
