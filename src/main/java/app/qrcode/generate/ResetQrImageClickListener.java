package app.qrcode.generate;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import app.scanner.ColorPalette;

/**
 * Removes the logo: regenerates the code with a null logo and shows the add-logo control again.
 */
public final class ResetQrImageClickListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public ResetQrImageClickListener(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        QRCodeActivity qrCodeActivity = activity;
        // Cleared first because the regeneration below reads logoBitmap.
        qrCodeActivity.logoBitmap = null;
        // Regenerates the code in its current colour without the logo.
        Bitmap bitmap = qrCodeActivity.qrBitmap = BitmapUtil.generateQRCode(qrCodeActivity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[qrCodeActivity.position]), qrCodeActivity.logoBitmap);
        qrCodeActivity.qrImageView.setImageBitmap(bitmap);
        qrCodeActivity.logoImageView.setImageBitmap(null);
        // 0 is View.VISIBLE.
        qrCodeActivity.galleryImageView.setVisibility(0);
    }
}
