/*
 * Fakes a connected Wi-Fi network through the connectivity and Wi-Fi shadows and reaches
 * WifiSecurityActivity from the main screen's tile. It then advances the clock one second at a
 * time, checking the four stage rows through LOADERS, TICKS and TEXTS, which are indexed by the
 * same row. After the last stage the progress layout gives way to the result layout, and the
 * action bar shows the outcome. Without Wi-Fi, the screen opens the Wi-Fi settings, shows a toast
 * and finishes.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.Wifi.WifiSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi check, reached from the main screen's Performance tile, behind the licence check. Wi-Fi is
 * set through Robolectric's connectivity and Wi-Fi shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class WifiCheckTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Element i of LOADERS, TICKS and TEXTS belongs to stage row i, so the three arrays must keep
     * the same order.
     */
    private static final int[] LOADERS = {R.id.rotProcess_1_Wifisecurity, R.id.rotProcess_2_Wifisecurity, R.id.rotProcess_3_Wifisecurity, R.id.rotProcess_4_Wifisecurity};
    private static final int[] TICKS = {R.id.imgComplete_1_Wifisecurity, R.id.imgComplete_2_Wifisecurity, R.id.imgComplete_3_Wifisecurity, R.id.imgComplete_4_Wifisecurity};
    private static final int[] TEXTS = {R.id.tvProcess_1_Wifisecurity, R.id.tvProcess_2_Wifisecurity, R.id.tvProcess_3_Wifisecurity, R.id.tvProcess_4_Wifisecurity};

    @Test
    public void connectedWifiIsCheckedStageByStageThenSafe() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected TYPE_WIFI one, which is what the screen checks before
        // starting its stages.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The name shown on screen carries double quotes around the SSID set here.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // Frames wait for the clock, so the screen's own animations don't move time on.
        ShadowChoreographer.setPaused(true);
        AppSettings.setFirstRun(ctx, false);

        Activity main = Screens.launch();
        // The Performance tile opens the Wi-Fi check.
        main.findViewById(R.id.lnPerformanceMain).performClick();
        AppCompatActivity check = (AppCompatActivity) Screens.next(main);
        assertEquals(WifiSecurityActivity.class, check.getClass());
        System.out.println("Wi-Fi check: " + Screens.texts(check.getWindow().getDecorView()));
        assertEquals("\"HomeNet\"", text(check, R.id.tvNameWifiSecurity));

        // One tick a second; stage k runs (its loader on, ticks before it, texts up to it opaque)
        // from second 4k+1, stage 0 from the start; at second 17 all four are ticked.
        for (int second = 0; second <= 17; second++) {
            // Java integer division truncates toward zero. So second 0 gives 0, seconds 1–4 give
            // stage 0, 5–8 stage 1, 9–12 stage 2 and 13–16 stage 3. Second 17 gives 4, which
            // matches no row, so every row is ticked and no loader shows.
            int stage = Math.max(0, (second - 1) / 4);
            for (int i = 0; i < 4; i++) {
                String at = "second " + second + ", row " + i;
                assertEquals(at, i == stage, shown(check, LOADERS[i]));
                assertEquals(at, i < stage, shown(check, TICKS[i]));
                // Reached rows are fully opaque and later rows sit at alpha 0.3.
                assertEquals(at, i <= stage ? 1f : .3f, check.findViewById(TEXTS[i]).getAlpha(), 0.001f);
            }
            // Checked before each idle, so the progress layout must still show at second 17.
            assertTrue(shown(check, R.id.lnWifiSecurity));
            shadowOf(check.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After the 18th second, the lnSafeWifiSecurity layout has replaced the progress layout.
        assertTrue(shown(check, R.id.lnSafeWifiSecurity) && !shown(check, R.id.lnWifiSecurity));
        // The choreographer is unpaused so the remaining frames run during the next three seconds,
        // after which the title and subtitle are set.
        ShadowChoreographer.setPaused(false);
        shadowOf(check.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActionBar bar = check.getSupportActionBar();
        System.out.println("Wi-Fi check done: " + Screens.texts(check.getWindow().getDecorView()));
        assertEquals("Wi-Fi is safe", bar.getTitle().toString());
        assertEquals("No problems found on this network", bar.getSubtitle().toString());
    }

    @Test
    public void withoutWifiTheWifiSettingsOpen() {
        // Robolectric's phone is online on mobile data, not Wi-Fi.
        Activity check = Screens.open(new android.content.Intent(ctx, WifiSecurityActivity.class));
        // With no Wi-Fi, the screen opens the Wi-Fi settings page, shows the toast and finishes.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
        assertEquals("No Wi-Fi connection", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
