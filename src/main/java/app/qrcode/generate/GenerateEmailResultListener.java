/*
 * Handles the result of an activity started for GenerateEmailActivity. On RESULT_OK, the email
 * form forwards RESULT_OK to whoever opened it and finishes, closing the whole chain of screens.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;

public final class GenerateEmailResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateEmailActivity activity;

    public GenerateEmailResultListener(GenerateEmailActivity generateEmailActivity) {
        this.activity = generateEmailActivity;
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
