package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;

import java.util.Objects;

/**
 * Closes the text screen once the launched activity reports success.
 */
public final class GenerateTextResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateTextActivity activity;

    public GenerateTextResultListener(GenerateTextActivity generateTextActivity) {
        this.activity = generateTextActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateTextActivity generateTextActivity = this.activity;
        Objects.requireNonNull(generateTextActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateTextActivity.setResult(-1);
            generateTextActivity.finish();
        }
    }
}
