package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

/**
 * Decodes codes from pictures with zxing.
 */
public class QRUtil {

    /**
     * Decodes the picture behind uri, sampled down by whole steps towards w by h. Returns null when
     * it cannot be read.
     */
    public static Bitmap resizeBitmap(Context context, Uri uri, int w, int h) {
        // The uri is wrapped in an Intent because BitmapUtil reads the picture from the intent's
        // data.
        return BitmapUtil.getBitmapFromResource(context, new Intent().setData(uri), w, h);
    }

    /**
     * The code found in the picture, or null when there is none.
     */
    public static Result scanQRImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. For example, 1000 by 1000 pixels needs one million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER gives up speed for more thorough decoding. ReaderException covers not
            // found, checksum and format failures, and each of them gives null.
            return new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
    }
}
