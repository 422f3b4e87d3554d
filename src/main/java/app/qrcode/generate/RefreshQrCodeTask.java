/*
 * Refreshes QRCodeActivity on the UI side from its loaded record. It restores the colour index,
 * the logo preview, the colour list highlight and the QR image. A missing record closes the
 * screen.
 */
package app.qrcode.generate;

import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import app.qrcode.adapter.ColorAdapter;

public final class RefreshQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public RefreshQrCodeTask(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        if (activity.barcodeData == null) {
            activity.finish();
            return;
        }
        // The stored color field holds the colour index.
        activity.position = activity.barcodeData.color;
        // Without a logo, the gallery placeholder stays visible.
        if (activity.logoBitmap != null) {
            activity.galleryImageView.setVisibility(View.GONE);
            activity.logoImageView.setImageBitmap(activity.logoBitmap);
        }
        ColorAdapter colorAdapter = activity.adapter;
        // selectedPosition must match position so that the highlighted swatch is the colour the QR
        // code is drawn in.
        colorAdapter.selectedPosition = activity.position;
        colorAdapter.notifyDataSetChanged();
        activity.qrImageView.setImageBitmap(activity.qrBitmap);
    }
}
