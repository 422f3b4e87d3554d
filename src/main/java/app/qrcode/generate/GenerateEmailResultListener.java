package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;

import java.util.Objects;

/**
 * Closes the email screen once the launched activity reports success.
 */
public final class GenerateEmailResultListener implements b.a.e.b_2 {
    public final GenerateEmailActivity activity;

    public GenerateEmailResultListener(GenerateEmailActivity generateEmailActivity) {
        this.activity = generateEmailActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateEmailActivity generateEmailActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateEmailActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateEmailActivity.setResult(-1);
            generateEmailActivity.finish();
        }
    }
}
