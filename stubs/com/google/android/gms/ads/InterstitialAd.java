// Stand-in for the mobile ads SDK's interstitial: with no ad service here no ad ever arrives, so
// it never reports itself loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded: never, here.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
