/*
 * Confirm handler that removes the custom logo from the code being edited. It regenerates the QR
 * bitmap in the colour at position with no logo and shows the result. It also clears the logo
 * preview and makes the gallery picker view visible again.
 */
package app.qrcode.generate;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import app.scanner.ColorPalette;

public final class ResetQrImageClickListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public ResetQrImageClickListener(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The field is cleared first because generateQRCode receives it next, so the new image is
        // built with a null logo.
        activity.logoBitmap = null;
        // Regenerates the code in its current colour without the logo.
        activity.qrBitmap = BitmapUtil.generateQRCode(activity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]), activity.logoBitmap);
        // The displayed image is swapped in place; only the bitmap field on the activity holds the
        // new code.
        activity.qrImageView.setImageBitmap(activity.qrBitmap);
        activity.logoImageView.setImageBitmap(null);
        activity.galleryImageView.setVisibility(View.VISIBLE);
    }
}
