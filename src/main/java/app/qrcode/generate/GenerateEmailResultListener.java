package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;

import java.util.Objects;

/**
 * Closes the email screen once the launched activity reports success.
 */
public final class GenerateEmailResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateEmailActivity activity;

    public GenerateEmailResultListener(GenerateEmailActivity generateEmailActivity) {
        this.activity = generateEmailActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateEmailActivity generateEmailActivity = this.activity;
        Objects.requireNonNull(generateEmailActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateEmailActivity.setResult(-1);
            generateEmailActivity.finish();
        }
    }
}
