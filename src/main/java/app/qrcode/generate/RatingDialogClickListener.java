/*
 * Submit handler for the rating dialog. It closes the dialog and stores -1 under the "rating"
 * preference key. It then either shows a feedback toast or opens the Play Store listing, and it
 * optionally finishes the main activity.
 */
package app.qrcode.generate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

public final class RatingDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final RatingBar ratingBar;
    public final boolean finishAfter;

    public RatingDialogClickListener(MainActivity mainActivity, Dialog dialog, RatingBar ratingBar, boolean finishAfter) {
        this.activity = mainActivity;
        this.dialog = dialog;
        this.ratingBar = ratingBar;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // apply writes to disk asynchronously, so the toast or store launch does not wait for the
        // write.
        SharedPreferences.Editor editor = this.activity.getApplicationContext().getSharedPreferences(Constant.PREF_FILES, Context.MODE_PRIVATE).edit();
        editor.putInt("rating", -1);
        editor.apply();
        // A low rating only shows a thank-you toast; a high or empty rating opens the store page.
        if (!(this.ratingBar.getRating() >= 4.0F) && this.ratingBar.getRating() != 0.0F) {
            // For example, a rating of 2.5 lands here, while 4.0, 5.0 or 0.0 (no star chosen) take
            // the store branch.
            Toast.makeText(this.activity, R.string.rating_feedback, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The link is built from the package name, so it targets this app's listing. If no
                // app handles the view intent, the exception is swallowed and the flow goes on to
                // finishAfter.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
            }
        }
        // Finishing comes last, so the toast or store activity has already started before the main
        // screen closes.
        if (this.finishAfter) {
            this.activity.finish();
        }
    }
}
