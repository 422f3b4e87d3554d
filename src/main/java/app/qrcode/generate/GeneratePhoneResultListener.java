package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;

import java.util.Objects;

/**
 * Closes the phone screen once the launched activity reports success.
 */
public final class GeneratePhoneResultListener implements b.a.e.b_2 {
    public final GeneratePhoneActivity activity;

    public GeneratePhoneResultListener(GeneratePhoneActivity generatePhoneActivity) {
        this.activity = generatePhoneActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GeneratePhoneActivity generatePhoneActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generatePhoneActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generatePhoneActivity.setResult(-1);
            generatePhoneActivity.finish();
        }
    }
}
