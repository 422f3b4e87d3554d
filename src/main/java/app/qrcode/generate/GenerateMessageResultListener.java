package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;

import java.util.Objects;

/**
 * Closes the message screen once the launched activity reports success.
 */
public final class GenerateMessageResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateMessageActivity activity;

    public GenerateMessageResultListener(GenerateMessageActivity generateMessageActivity) {
        this.activity = generateMessageActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateMessageActivity generateMessageActivity = this.activity;
        Objects.requireNonNull(generateMessageActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateMessageActivity.setResult(-1);
            generateMessageActivity.finish();
        }
    }
}
