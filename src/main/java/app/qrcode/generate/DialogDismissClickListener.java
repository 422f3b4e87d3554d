/*
 * Click handler that dismisses the given dialog and, when finishAfter is true, also finishes the
 * main activity. The same class therefore serves both a plain close and a close-and-exit.
 */
package app.qrcode.generate;

import android.app.Dialog;
import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final boolean finishAfter;

    public DialogDismissClickListener(MainActivity mainActivity, Dialog dialog, boolean finishAfter) {
        activity = mainActivity;
        this.dialog = dialog;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (finishAfter) {
            activity.finish();
        }
    }
}
