package app.qrcode.generate;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;

import java.util.Objects;

/**
 * Closes the barcode screen once the launched activity reports success.
 */
public final class GenerateBarcodeResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateBarcodeActivity activity;

    public GenerateBarcodeResultListener(GenerateBarcodeActivity generateBarcodeActivity) {
        this.activity = generateBarcodeActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        GenerateBarcodeActivity generateBarcodeActivity = this.activity;
        Objects.requireNonNull(generateBarcodeActivity);
        // Only result code -1 (RESULT_OK) finishes the screen; any other code leaves it open.
        if (result.getResultCode() == -1) {
            // Passes the success code on to this screen's caller.
            generateBarcodeActivity.setResult(-1);
            generateBarcodeActivity.finish();
        }
    }
}
