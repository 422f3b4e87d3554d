/*
 * Recolors an alert dialog's buttons once it is shown. Positive and neutral buttons get the accent
 * color, and the negative button gets grey.
 */
package app.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

public final class DialogColorListener implements DialogInterface.OnShowListener{
    public final AlertDialog dialog;
    public final Context context;
    public DialogColorListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Buttons only exist after the dialog is shown, which is why this runs from the show
        // listener. Any button the dialog lacks is null, and setting its color throws.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#808080"));
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
    }
}
