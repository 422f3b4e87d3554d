package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;

import java.util.Objects;

/**
 * Closes the phone screen once the launched activity reports success.
 */
public final class GeneratePhoneResultListener implements ActivityResultCallback<ActivityResult> {
    public final GeneratePhoneActivity activity;

    public GeneratePhoneResultListener(GeneratePhoneActivity generatePhoneActivity) {
        this.activity = generatePhoneActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GeneratePhoneActivity generatePhoneActivity = this.activity;
        Objects.requireNonNull(generatePhoneActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generatePhoneActivity.setResult(-1);
            generatePhoneActivity.finish();
        }
    }
}
