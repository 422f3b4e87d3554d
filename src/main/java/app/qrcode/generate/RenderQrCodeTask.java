/*
 * Main-thread step after RenderQrCodeBitmapTask. If a bitmap was produced, it is shown,
 * resultChanged is set, and SaveQrCodeTask stores it in the background. If generation returned
 * null, the share, save and option views are hidden, and an error image and text replace the
 * preview.
 */
package app.qrcode.generate;

import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RenderQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public RenderQrCodeTask(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        if (activity.qrBitmap != null) {
            // Saving runs on its own single-thread executor, which shutdown() retires once the
            // task has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new SaveQrCodeTask(activity));
            executor.shutdown();
            activity.resultChanged = true;
            activity.qrImageView.setImageBitmap(activity.qrBitmap);
            return;
        }
        activity.shareWrapper.setVisibility(View.GONE);
        activity.saveWrapper.setVisibility(View.GONE);
        activity.optionList.setVisibility(View.GONE);
        activity.qrImageView.setImageResource(R.drawable.ic_error_qr_code);
        activity.categoryLabel.setText(R.string.error);
        activity.contentLabel.setText(R.string.generate_error);
    }
}
