// Stand-in for the AdMob SDK (com.google.android.gms.ads): banner sizes. See README, "Stand-ins".
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
