package app.qrcode.generate;

import android.graphics.Color;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import app.scanner.ColorPalette;

/**
 * Builds the code bitmap off the UI thread, then hands it to the UI.
 */
public final class RenderQrCodeBitmapTask implements Runnable {
    public final QRCodeActivity activity;

    public RenderQrCodeBitmapTask(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QRCodeActivity qRCodeActivity = this.activity;
        // Type 1 draws a barcode of the chosen format; any other type draws a QR code with the
        // optional logo.
        if (qRCodeActivity.type == 1) {
            // position must be a valid index into BARCODE_COLORS.
            qRCodeActivity.qrBitmap = BitmapUtil.generateBarcode(qRCodeActivity.content, qRCodeActivity.barcodeType, Color.parseColor(ColorPalette.BARCODE_COLORS[qRCodeActivity.position]));
        } else {
            qRCodeActivity.qrBitmap = BitmapUtil.generateQRCode(qRCodeActivity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[qRCodeActivity.position]), qRCodeActivity.logoBitmap);
        }
        // Views may only be touched on the UI thread.
        qRCodeActivity.runOnUiThread(new RenderQrCodeTask(qRCodeActivity));
    }
}
