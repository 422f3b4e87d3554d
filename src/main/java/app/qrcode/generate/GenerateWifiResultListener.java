/*
 * Handles the result of an activity started for GenerateWifiActivity. On RESULT_OK, the Wi-Fi form
 * forwards RESULT_OK to its own caller and finishes, closing the chain back to the screen that
 * began it.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;

public final class GenerateWifiResultListener implements ActivityResultCallback<ActivityResult> {

    public final GenerateWifiActivity activity;

    public GenerateWifiResultListener(GenerateWifiActivity generateWifiActivity) {
        this.activity = generateWifiActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK finishes the screen.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
