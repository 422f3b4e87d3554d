// Stand-in for the AdMob SDK (com.google.android.gms.ads): the error every load ends in.
// See README, "Stand-ins".
package com.google.android.gms.ads;

public final class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
