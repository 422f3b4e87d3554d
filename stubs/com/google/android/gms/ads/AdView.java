// Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner view group that stays empty
// and so takes no room.
// See README, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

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
