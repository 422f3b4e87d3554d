// Stand-in for the AdMob SDK (com.google.android.gms.ads), older interstitial API: an ad that
// never loads, so it is never shown. See README, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad service is reachable: the ad stays unloaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
