package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;

import java.util.Objects;

/**
 * Closes the message screen once the launched activity reports success.
 */
public final class GenerateMessageResultListener implements b.a.e.b_2 {
    public final GenerateMessageActivity activity;

    public GenerateMessageResultListener(GenerateMessageActivity generateMessageActivity) {
        this.activity = generateMessageActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        GenerateMessageActivity generateMessageActivity = this.activity;
        b.a.e.a_2 result = (b.a.e.a_2) obj;
        Objects.requireNonNull(generateMessageActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.c_4 == -1) {
            generateMessageActivity.setResult(-1);
            generateMessageActivity.finish();
        }
    }
}
