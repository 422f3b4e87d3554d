package app.qrcode.generate;

import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs on the UI thread after the bitmap is built and shows either the code or an error state.
 */
public final class RenderQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public RenderQrCodeTask(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QRCodeActivity qRCodeActivity = this.activity;
        // A null bitmap means generation failed, so nothing is saved.
        if (qRCodeActivity.qrBitmap != null) {
            // Saving runs off the UI thread because it writes files and a database row.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new SaveQrCodeTask(qRCodeActivity));
            executor.shutdown();
            qRCodeActivity.resultChanged = true;
            qRCodeActivity.qrImageView.setImageBitmap(qRCodeActivity.qrBitmap);
            return;
        }
        // On failure the share, save and option controls are hidden so no action works on a
        // missing image.
        qRCodeActivity.shareWrapper.setVisibility(View.GONE);
        qRCodeActivity.saveWrapper.setVisibility(View.GONE);
        qRCodeActivity.optionList.setVisibility(View.GONE);
        qRCodeActivity.qrImageView.setImageResource(R.drawable.ic_error_qr_code);
        qRCodeActivity.categoryLabel.setText(R.string.error);
        qRCodeActivity.contentLabel.setText(R.string.generate_error);
    }
}
