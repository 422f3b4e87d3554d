package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;

import java.util.Objects;

/**
 * Closes the wifi screen once the launched activity reports success.
 */
public final class GenerateWifiResultListener implements b.a.e.b_2 {

    public final GenerateWifiActivity activity;

    public GenerateWifiResultListener(GenerateWifiActivity generateWifiActivity) {
        this.activity = generateWifiActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateWifiActivity generateWifiActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateWifiActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateWifiActivity.setResult(-1);
            generateWifiActivity.finish();
        }
    }
}
