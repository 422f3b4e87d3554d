/*
 * Builds a GET_CONTENT intent for any image type, wraps it in a chooser with an empty title and
 * starts it through the activity's pickImageLauncher. The launcher's callback in QRCodeActivity
 * receives the picked image.
 */
package app.qrcode.generate;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

/**
 * Reselect button of the logo dialog: opens the image chooser for a new logo.
 */
public final class LogoReselectAction implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public LogoReselectAction(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.pickImageLauncher.launch(Intent.createChooser(intent, ""), null);
    }
}
