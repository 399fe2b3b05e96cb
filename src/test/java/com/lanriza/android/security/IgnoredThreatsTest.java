/*
 * Tests the ignored-threats screen, which has three rows in order: USB debugging, unknown sources
 * and rooted device. The assertions show that each row is visible while its flag is stored through
 * AppSettings.addFlag: flag 1 for the first row, 2 for the second and 3 for the third. Stopping an
 * ignore removes the flag, hides the row and makes the threat count again on the Protection
 * screen. The screen closes once no row is left. The settings buttons open system settings and
 * close the screen but keep the flags.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.IgnoreThreatList.IgnoreThreatListActivity;
import com.lanriza.android.security.View.Protection.ProtectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

/**
 * Ignored-threats screen, opened with the intent Protection's ignored-threat row sends. Threats are
 * ignored through AppSettings.addFlag, the store the risk screen's ignore buttons use; the phone's
 * settings are set in Settings.Secure, where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class IgnoredThreatsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = ctx.getContentResolver();

    @Test
    public void stopIgnoringMakesAThreatCountAgain() {
        // Both device risks are switched on in Settings.Secure so that they exist to be ignored.
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        AppSettings.addFlag(ctx, "1");
        AppSettings.addFlag(ctx, "2");
        Activity list = open();
        System.out.println("Ignored threats: " + Screens.texts(list.getWindow().getDecorView()));
        // Flags 1 and 2 show the first two rows; the rooted row stays hidden because flag 3 was
        // not added.
        assertEquals("VVG", rows(list));
        assertEquals("Ignored Threats", ((AppCompatActivity) list).getSupportActionBar().getTitle());

        list.findViewById(R.id.btStopIgnoreUsbDebugRisk).performClick();
        // The click's effect is checked after the looper runs, in case the row update is posted
        // rather than done at once.
        ShadowLooper.idleMainLooper();
        assertEquals("GVG", rows(list));
        assertFalse(list.isFinishing());
        // A fresh Protection screen reads the flags again; after one ignore is removed it reports
        // one ignored threat.
        List<String> protection = Screens.texts(Screens.open(new Intent(ctx, ProtectionActivity.class)).getWindow().getDecorView());
        System.out.println("Protection after stop ignoring USB debugging: " + protection);
        assertTrue(protection.contains("1 risky permissions detected"));
        assertTrue(protection.contains("1 ignored threats"));

        // Removing the last ignored threat finishes the screen and leaves the flag store empty.
        list.findViewById(R.id.btStopIgnoreUnknowResourveRisk).performClick();
        assertTrue(list.isFinishing());
        assertEquals("", AppSettings.getFlags(ctx));
    }

    @Test
    public void openingChangesNothingAndSettingsButtonsClose() {
        AppSettings.addFlag(ctx, "3");
        Activity list = open();
        // A pause and resume cycle must not rewrite the flags or change which rows are shown.
        getInstrumentation().callActivityOnPause(list);
        getInstrumentation().callActivityOnResume(list);
        ShadowLooper.idleMainLooper();
        assertEquals("GGV", rows(list));
        assertEquals("3", AppSettings.getFlags(ctx));
        assertFalse(list.isFinishing());

        // The flag is added before the screen is rebuilt, because the rows shown follow the flags
        // stored at open time.
        AppSettings.addFlag(ctx, "1");
        list = open();
        list.findViewById(R.id.btUsbDebugRisk).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(list.isFinishing());
        AppSettings.addFlag(ctx, "2");
        list = open();
        list.findViewById(R.id.btUnknowResourveRisk).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(list.isFinishing());
        // Flags are stored in the order they were added, and neither settings button removed its
        // own flag.
        assertEquals("312", AppSettings.getFlags(ctx));

        // None ignored: the screen closes at once.
        AppSettings.clearFlags(ctx);
        assertTrue(open().isFinishing());
    }

    /**
     * The screen is idled after it starts so that any work it posts to the main looper has run
     * before rows are read.
     */
    private Activity open() {
        Activity list = Screens.open(new Intent(ctx, IgnoreThreatListActivity.class));
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Builds one letter per row in the fixed order USB, unknown sources, rooted: V for visible, G
     * for anything else. For example, only flag 3 gives "GGV".
     */
    private static String rows(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.lnUsbDebugRisk, R.id.lnUnknowResourceRisk, R.id.lnRootedRisk}) {
            s += a.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return s;
    }
}
