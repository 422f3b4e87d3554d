/*
 * Handles the result of an activity started for GenerateBarcodeActivity. When that activity
 * reports RESULT_OK, this screen passes RESULT_OK to its own caller and closes, so the generate
 * flow unwinds in one step.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;

public final class GenerateBarcodeResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateBarcodeActivity activity;

    public GenerateBarcodeResultListener(GenerateBarcodeActivity generateBarcodeActivity) {
        this.activity = generateBarcodeActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK finishes the screen; any other code leaves it open.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The result is set before finish() so that the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
