package com.lanriza.android.security;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.View.CreatePIN.CreatePinActivity;
import com.lanriza.android.security.View.Protection.ProtectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads through AdManager and the ad stand-ins in stubs/ (no ad service, no network). Online and
 * offline are Robolectric's ShadowConnectivityManager (a connected network by default); the
 * screens run behind the licence shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mainScreen() {
        AppSettings.setFirstRun(app, false);
    }

    @Test
    public void onlineTheBannerAndNativeAdViewsShowAndTheInterstitialIsCreated() {
        // AdManager's statics outlive a test: start from the app's first run.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdManager.class, "interstitialAd", null);
        Activity main = Screens.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertNotNull(ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd"));

        // The privacy tile, with usage access granted, opens the PIN screen with its native ad view.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        main.findViewById(R.id.lnPrivacyMain).performClick();
        Activity pin = Screens.next(main);
        assertEquals(CreatePinActivity.class, pin.getClass());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.nadView).getVisibility());
    }

    @Test
    public void offlineOrWithoutAdViewsTheScreenStaysAndTheInterstitialIsIdle() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = Screens.launch();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        // A screen with no ad views asks for a banner and an interstitial: it opens as it is.
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.lnProtectionMain).performClick();
        Activity protection = Screens.next(main);
        assertEquals(ProtectionActivity.class, protection.getClass());
        assertFalse(protection.isFinishing());

        // No interstitial was shown: the stand-in never loads one.
        String shownAt = "mobilesecurity.antivirusfree";
        AdManager.showInterstitialAd();
        assertFalse(app.getSharedPreferences(app.getPackageName(), 0).contains(shownAt));
        assertTrue(AdManager.shouldShowInterstitialAd());
    }
}
