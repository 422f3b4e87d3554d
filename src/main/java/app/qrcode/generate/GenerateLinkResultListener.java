package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateLinkActivity;

import java.util.Objects;

/**
 * Closes the link screen once the launched activity reports success.
 */
public final class GenerateLinkResultListener implements ActivityResultCallback<ActivityResult> {

    public final GenerateLinkActivity activity;

    public GenerateLinkResultListener(GenerateLinkActivity generateLinkActivity) {
        this.activity = generateLinkActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateLinkActivity generateLinkActivity = this.activity;
        Objects.requireNonNull(generateLinkActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateLinkActivity.setResult(-1);
            generateLinkActivity.finish();
        }
    }
}
