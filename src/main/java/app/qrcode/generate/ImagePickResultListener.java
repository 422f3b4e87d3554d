/*
 * Turns a picked image into the QR code logo. The image is decoded through BitmapUtil with 500,
 * 500 size arguments, cut to a centred square, shown, and used to redraw the QR bitmap in the
 * selected colour. UpdateQrCodeTask then saves the images and the record in the background. That
 * task reads logoBitmap and qrBitmap from the activity, so both are set before it is queued.
 */
package app.qrcode.generate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.scanner.ColorPalette;

public final class ImagePickResultListener implements ActivityResultCallback<ActivityResult> {
    public final QRCodeActivity activity;

    public ImagePickResultListener(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK counts as a pick; a cancel leaves the current logo.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent intent = result.getData();
        // A missing data intent means no image came back, and nothing changes.
        if (intent == null) {
            return;
        }
        try {
            Bitmap bitmapCrop = BitmapUtil.getBitmapFromResource(activity, intent, 500, 500);
            // A null bitmap leaves the current logo and QR code untouched.
            if (bitmapCrop == null) {
                return;
            }
            int width = bitmapCrop.getWidth();
            int height = bitmapCrop.getHeight();
            // Crop a centred square whose side is the shorter edge
            int cropWidth = height > width ? width : height;
            // Example: a 400 by 300 image gives cropWidth 300, cropHeight 300, left 50 and top 0.
            // A 300 by 400 image gives a 300 square with left 0 and top 50.
            int cropHeight = height > width ? height - (height - width) : height;
            int left = ((width - height) / 2) >= 0 ? ((width - height) / 2) : 0;
            int top = ((height - width) / 2) >= 0 ? ((height - width) / 2) : 0;
            activity.logoBitmap = Bitmap.createBitmap(bitmapCrop, left, top, cropWidth, cropHeight);
            activity.logoImageView.setImageBitmap(activity.logoBitmap);
            activity.galleryImageView.setVisibility(View.GONE);
            // The QR code is redrawn on the main thread using the palette colour at position, so
            // the preview updates before anything is saved.
            activity.qrBitmap = BitmapUtil.generateQRCode(activity.content, Color.parseColor(ColorPalette.BARCODE_COLORS[activity.position]), activity.logoBitmap);
            activity.qrImageView.setImageBitmap(activity.qrBitmap);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new UpdateQrCodeTask(activity));
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
