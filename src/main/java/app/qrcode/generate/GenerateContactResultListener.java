/*
 * Handles the result of an activity started for GenerateContactActivity. On RESULT_OK, the contact
 * form reports RESULT_OK to its own caller and then closes itself, so the caller can treat
 * generation as finished.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;

public final class GenerateContactResultListener implements ActivityResultCallback<ActivityResult> {

    public final GenerateContactActivity activity;

    public GenerateContactResultListener(GenerateContactActivity generateContactActivity) {
        this.activity = generateContactActivity;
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
