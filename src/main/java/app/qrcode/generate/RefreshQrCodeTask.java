package app.qrcode.generate;

import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import app.qrcode.adapter.ColorAdapter;

/**
 * Shows a loaded record on the UI thread, or closes the screen if no record exists.
 */
public final class RefreshQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public RefreshQrCodeTask(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override
    public final void run() {
        QRCodeActivity qRCodeActivity = this.activity;
        // No record means nothing can be shown, so the screen closes.
        if (qRCodeActivity.barcodeData == null) {
            qRCodeActivity.finish();
            return;
        }
        // The stored flags field holds the colour index.
        qRCodeActivity.position = qRCodeActivity.barcodeData.flags;
        if (qRCodeActivity.logoBitmap != null) {
            qRCodeActivity.galleryImageView.setVisibility(View.GONE);
            qRCodeActivity.logoImageView.setImageBitmap(qRCodeActivity.logoBitmap);
        }
        ColorAdapter colorAdapter = qRCodeActivity.adapter;
        colorAdapter.selectedPosition = qRCodeActivity.position;
        // Redraws the colour list so the selection marker moves.
        colorAdapter.notifyDataSetChanged();
        qRCodeActivity.qrImageView.setImageBitmap(qRCodeActivity.qrBitmap);
    }
}
