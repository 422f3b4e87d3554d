/*
 * Handles the result of an activity started for GenerateTextActivity. On RESULT_OK, the text form
 * passes RESULT_OK back to its own caller and finishes, so both screens close after a successful
 * generation.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;

public final class GenerateTextResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateTextActivity activity;

    public GenerateTextResultListener(GenerateTextActivity generateTextActivity) {
        this.activity = generateTextActivity;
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
