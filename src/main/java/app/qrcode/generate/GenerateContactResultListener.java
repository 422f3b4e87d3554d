package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;

import java.util.Objects;

/**
 * Closes the contact screen once the launched activity reports success.
 */
public final class GenerateContactResultListener implements b.a.e.b_2 {

    public final GenerateContactActivity activity;

    public GenerateContactResultListener(GenerateContactActivity generateContactActivity) {
        this.activity = generateContactActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateContactActivity generateContactActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateContactActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateContactActivity.setResult(-1);
            generateContactActivity.finish();
        }
    }
}
