/*
 * Handles the result of an activity started for GenerateMessageActivity. On RESULT_OK, the message
 * form sets RESULT_OK for its own caller and then finishes, passing the success one level further
 * back.
 */
package app.qrcode.generate;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;

public final class GenerateMessageResultListener implements ActivityResultCallback<ActivityResult> {
    public final GenerateMessageActivity activity;

    public GenerateMessageResultListener(GenerateMessageActivity generateMessageActivity) {
        this.activity = generateMessageActivity;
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
