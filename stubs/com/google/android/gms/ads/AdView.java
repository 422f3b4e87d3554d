// Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner view that stays empty.
// See README, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad service is reachable: the banner never fills. */
    public void loadAd(AdRequest request) {
    }
}
