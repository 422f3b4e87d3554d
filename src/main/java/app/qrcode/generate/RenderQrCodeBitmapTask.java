/*
 * Builds the code bitmap off the UI thread, then posts RenderQrCodeTask to show or save it. Type 1
 * uses generateBarcode with barcodeType and ignores the logo. Other types use generateQRCode,
 * which may embed logoBitmap. In both cases position must be a valid index into BARCODE_COLORS.
 */
package app.qrcode.generate;

import android.graphics.Color;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import app.scanner.ColorPalette;

public final class RenderQrCodeBitmapTask implements Runnable {
    public final QRCodeActivity activity;

    public RenderQrCodeBitmapTask(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        if (activity.type == 1) {
            activity.qrBitmap = BitmapUtil.generateBarcode(activity.content, activity.barcodeType, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]));
        } else {
            activity.qrBitmap = BitmapUtil.generateQRCode(activity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]), activity.logoBitmap);
        }
        activity.runOnUiThread(new RenderQrCodeTask(activity));
    }
}
