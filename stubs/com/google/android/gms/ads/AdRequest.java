// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not served here: the app's
// ad calls compile and run, and no ad is ever loaded or shown. See README, "Stand-ins".
package com.google.android.gms.ads;

/** An ad request; the stand-in keeps nothing of it. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
