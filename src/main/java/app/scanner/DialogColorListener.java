package app.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

public final class DialogColorListener implements DialogInterface.OnShowListener{
    public final b.b.c.g dialog;
    public final Context context;
    public DialogColorListener(b.b.c.g dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        b.b.c.g alertDialog = dialog;
        Button positiveButton = alertDialog.c(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
        Button negativeButton = alertDialog.c(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#808080"));
        Button neutralButton = alertDialog.c(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
    }
}
