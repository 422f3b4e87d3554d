package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;

import java.util.Objects;

/**
 * Closes the contact screen once the launched activity reports success.
 */
public final class GenerateContactResultListener implements ActivityResultCallback<ActivityResult> {

    public final GenerateContactActivity activity;

    public GenerateContactResultListener(GenerateContactActivity generateContactActivity) {
        this.activity = generateContactActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateContactActivity generateContactActivity = this.activity;
        Objects.requireNonNull(generateContactActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateContactActivity.setResult(-1);
            generateContactActivity.finish();
        }
    }
}
