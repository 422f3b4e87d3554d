package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;

import java.util.Objects;

/**
 * Closes the text screen once the launched activity reports success.
 */
public final class GenerateTextResultListener implements b.a.e.b_2 {
    public final GenerateTextActivity activity;

    public GenerateTextResultListener(GenerateTextActivity generateTextActivity) {
        this.activity = generateTextActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateTextActivity generateTextActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateTextActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateTextActivity.setResult(-1);
            generateTextActivity.finish();
        }
    }
}
