/*
 * Wraps Google Mobile Ads calls for banner, native express and one shared interstitial ad.
 * getInstance lazily creates the singleton and the interstitial, takes its unit id from a string
 * resource, and attaches a listener that requests a fresh ad whenever one closes or fails to load,
 * so a loaded ad is normally waiting. The static load methods first check the connection through
 * AppUtils and do nothing when offline. showInterstitialAd works only after getInstance has run.
 * It also needs a loaded ad and at least ten seconds since the last show, which it records in the
 * app's package-named SharedPreferences.
 */
package com.lanriza.android.security.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lanriza.android.security.R;
import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;

public class AdManager {
    /**
     * Created on the first getInstance call and never cleared afterwards.
     */
    private static AdManager instance;
    /**
     * Shared by every static method; it stays null until getInstance runs, so loadInterstitialAd
     * and showInterstitialAd silently return before then.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Private so the only instance comes from getInstance; CommonUtils.verifyPackageChecksum
     * therefore runs once, on first creation.
     */
    private AdManager() {
        CommonUtils.verifyPackageChecksum();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            // Built on the application context rather than an Activity, so the ad object is not
            // tied to any one screen.
            interstitialAd = new InterstitialAd(MyApplication.getInstance());
            String id = getInterstitialAdId();
            interstitialAd.setAdUnitId(id);
            // Reloading in both callbacks keeps an ad ready: a shown interstitial cannot be shown
            // again, and a failed request is retried at once, on every failure, for as long as
            // there is a connection.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    loadInterstitialAd();
                }
            });
            // The first request starts immediately; when offline, loadInterstitialAd returns and
            // nothing loads until a later close, failure or explicit load call.
            loadInterstitialAd();
        }
        return instance;
    }

    /**
     * Looks up the view with id adView in the activity's layout and does nothing when offline or
     * when the layout has no such view. The view is made visible as soon as the request is sent,
     * not when the ad arrives.
     */
    public static void loadBannerAd(Activity activity) {
        if (AppUtils.isNetworkConnected(MyApplication.getInstance())) {
            AdView mAdView = activity.findViewById(R.id.adView);
            if (mAdView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same as the Activity overload, but searches below the given view, for layouts that are not
     * an activity's content.
     */
    public static void loadBannerAd(View parent) {
        if (AppUtils.isNetworkConnected(MyApplication.getInstance())) {
            AdView mAdView = parent.findViewById(R.id.adView);
            if (mAdView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns without requesting when getInstance has not run yet or there is no connection, so
     * callers may invoke it at any time.
     */
    public static void loadInterstitialAd() {
        if (interstitialAd == null) {
            return;
        }

        if (!AppUtils.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Same pattern as loadBannerAd, but for a NativeExpressAdView with id nadView.
     */
    public static void loadNativeAd(Activity activity) {
        if (AppUtils.isNetworkConnected(MyApplication.getInstance())) {
            NativeExpressAdView adView = activity.findViewById(R.id.nadView);
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each guard returns silently, in this order: no interstitial yet, ad not loaded, or the
     * ten-second gap not yet reached.
     */
    public static void showInterstitialAd() {
        if (interstitialAd == null) {
            return;
        }

        if (!interstitialAd.isLoaded()) {
            return;
        }

        if (!shouldShowInterstitialAd()) {
            return;
        }
        interstitialAd.show();
        // Storing the show time is what lets shouldShowInterstitialAd hold back the next show;
        // apply writes to disk asynchronously.
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = MyApplication.getInstance()
                .getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putLong("mobilesecurity.antivirusfree", currentTime);
        editor.apply();
    }

    /**
     * With no stored value lastTime is 0, so the first call returns true. Example: last shown at
     * 1,000,000 ms and now 1,008,000 ms gives 8,000, below 10,000, so false. If the clock moves
     * backwards the difference is negative and ads stay blocked until it catches up.
     */
    public static boolean shouldShowInterstitialAd() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong("mobilesecurity.antivirusfree", 0);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastTime >= 10000;
    }

    /**
     * The unit id comes from the inter_admob string resource, so changing it needs no code edit.
     */
    public static String getInterstitialAdId() {
        return MyApplication.getInstance().getString(R.string.inter_admob);
    }
}
