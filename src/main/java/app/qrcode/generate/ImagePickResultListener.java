package app.qrcode.generate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.scanner.ColorPalette;

/**
 * Handles the picked logo image and regenerates the QR code with it.
 */
public final class ImagePickResultListener implements ActivityResultCallback<ActivityResult> {
    public final QRCodeActivity activity;

    public ImagePickResultListener(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        QRCodeActivity qRCodeActivity = this.activity;
        Objects.requireNonNull(qRCodeActivity);
        // Only result code -1 (RESULT_OK) counts as a pick; a cancel leaves the current logo.
        if (result.getResultCode() != -1) {
            return;
        }
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }
        try {
            // Loads the picked image with a 500 by 500 limit.
            Bitmap bitmapCrop = BitmapUtil.getBitmapFromResource(qRCodeActivity, intent, 500, 500);
            if (bitmapCrop == null) {
                return;
            }
            int iWidth = bitmapCrop.getWidth();
            int iHeight = bitmapCrop.getHeight();
            // Crop a centred square whose side is the shorter edge
            int cropWidth = iHeight > iWidth ? iWidth : iHeight;
            // Equals the shorter edge, e.g. 400x600 gives 400.
            int cropHeight = iHeight > iWidth ? iHeight - (iHeight - iWidth) : iHeight;
            // Horizontal offset centres the crop, e.g. 600x400 gives (600-400)/2 = 100.
            int i = ((iWidth - iHeight) / 2) >= 0 ? ((iWidth - iHeight) / 2) : 0;
            // Vertical offset, e.g. 400x600 gives 100; it is 0 when width is the larger side.
            int i2 = ((iHeight - iWidth) / 2) >= 0 ? ((iHeight - iWidth) / 2) : 0;
            qRCodeActivity.logoBitmap = Bitmap.createBitmap(bitmapCrop, i, i2, cropWidth, cropHeight);
            qRCodeActivity.logoImageView.setImageBitmap(qRCodeActivity.logoBitmap);
            qRCodeActivity.galleryImageView.setVisibility(View.GONE);
            qRCodeActivity.qrBitmap = BitmapUtil.generateQRCode(qRCodeActivity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[qRCodeActivity.position]), qRCodeActivity.logoBitmap);
            qRCodeActivity.qrImageView.setImageBitmap(qRCodeActivity.qrBitmap);
            // Files and record are updated in the background after the preview is shown.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new UpdateQrCodeTask(qRCodeActivity));
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
