package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;

/**
 * Stores the loaded interstitial on the scan activity, or clears it on failure so a stale ad is
 * never shown.
 */
public class AdLoadCallback extends c.c.b.b.a.w.b_2 {
    public final ScanActivity activity;

    public AdLoadCallback(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override // c.c.b.b.a.w.b_2
    public void a(c.c.b.b.a.k error) {
        this.activity.interstitialAd = null;
    }

    @Override // c.c.b.b.a.w.b_2
    public void b(Object ad) {
        c.c.b.b.a.w.a_2 interstitialAd = (c.c.b.b.a.w.a_2) ad;
        this.activity.interstitialAd = interstitialAd;
    }
}
