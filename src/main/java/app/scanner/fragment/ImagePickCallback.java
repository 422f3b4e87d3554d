/*
 * Decodes an image chosen from the gallery and hands it to the ML Kit barcode scanner, whose
 * success and failure listeners report back to the scanner fragment. The image is read twice from
 * its content URI: once for its size only, then again scaled down by a factor worked out from that
 * size.
 */
package app.scanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImagePickCallback implements ActivityResultCallback<ActivityResult>
{
	public final ScannerFragment fragment;

	public ImagePickCallback(ScannerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(ActivityResult result) {
		// Cancelled picks are ignored.
		if (result.getResultCode() == Activity.RESULT_OK) {
			Intent intent = result.getData();
			if (intent != null) {
				Uri uri = intent.getData();
				Context context = fragment.getActivity();
				Bitmap bitmap = null;
				if (uri != null) {
					try {
						// First pass reads only the image size to pick a sample size
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
							BitmapFactory.decodeStream(stream, null, options);
						}
						int outWidth = options.outWidth;
						int outHeight = options.outHeight;
						// A 2500x4200 image gives min(2, 4) = 2, so it is decoded at half width
						// and half height; a side under 1000 pixels gives 0, which BitmapFactory
						// treats as 1, so the image keeps its full size.
						int sampleSize = Math.min(outWidth / 1000, outHeight / 1000);
						options.inJustDecodeBounds = false;
						options.inSampleSize = sampleSize;
						// A new stream is opened because the first pass consumed and closed the
						// previous one.
						try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
							bitmap = BitmapFactory.decodeStream(stream, null, options);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If there was no URI or decoding failed, nothing is scanned and no message is
				// shown.
				if (bitmap != null) {
					// Rotation 0 is passed because the bitmap is scanned as it was decoded.
					Task<List<Barcode>> task = BarcodeScanning.getClient().process(InputImage.fromBitmap(bitmap, 0));
					task.addOnSuccessListener(new DecodeResultListener(fragment));
					task.addOnFailureListener(new ToastFailureListener(fragment));
				}
			}
		}
	}
}
