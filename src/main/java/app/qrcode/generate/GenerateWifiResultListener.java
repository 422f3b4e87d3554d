package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;

import java.util.Objects;

/**
 * Closes the wifi screen once the launched activity reports success.
 */
public final class GenerateWifiResultListener implements ActivityResultCallback<ActivityResult> {

    public final GenerateWifiActivity activity;

    public GenerateWifiResultListener(GenerateWifiActivity generateWifiActivity) {
        this.activity = generateWifiActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateWifiActivity generateWifiActivity = this.activity;
        Objects.requireNonNull(generateWifiActivity);
        // Only result code -1 (RESULT_OK) finishes the screen.
        if (result.getResultCode() == -1) {
            generateWifiActivity.setResult(-1);
            generateWifiActivity.finish();
        }
    }
}
