/*
 * Receives the result of loading an interstitial ad and stores it on the scan screen. A loaded ad
 * goes into the activity's interstitialAd field, and a failed load sets that field to null.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoadCallback extends InterstitialAdLoadCallback {
    public final ScanActivity activity;

    public AdLoadCallback(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.activity.interstitialAd = ad;
    }
}
