/*
 * Handles the result of an activity started for GeneratePhoneActivity. On RESULT_OK, the phone
 * form reports RESULT_OK to the screen that opened it and closes, unwinding the generate flow.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;

public final class GeneratePhoneResultListener implements ActivityResultCallback<ActivityResult> {
    public final GeneratePhoneActivity activity;

    public GeneratePhoneResultListener(GeneratePhoneActivity generatePhoneActivity) {
        this.activity = generatePhoneActivity;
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
