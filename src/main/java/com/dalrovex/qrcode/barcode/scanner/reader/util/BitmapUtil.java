/*
 * Turns text into QR code and barcode bitmaps with ZXing and provides helpers for loading,
 * cropping and decorating images. generateQRCode encodes at 800 by 800 pixels with the highest
 * error correction level. It can stamp a logo, passing it through resizeBitmap, getRoundedBitmap
 * and addBorderToRoundedBitmap in that order. generateBarcode maps an app type code to a ZXing
 * format through getBarcodeFormat, chooses a square or wide canvas, and hands Data Matrix output
 * to generateDataMatrixBitmap for block scaling. Both generators print the stack trace and return
 * null when encoding fails: generateBarcode for any exception and generateQRCode for
 * WriterException only.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

    /**
     * Edge of the logo before its border; the white border adds 6 pixels per side, giving 132 by
     * 132 pixels on the 800-pixel code.
     */
    private static final int QRCODE_LOGO_SIZE = 120;
    /**
     * Requested side length for QR, Aztec and Data Matrix output.
     */
    private static final int QRCODE_SIZE = 800;

    /**
     * Canvas for every other format, linear codes and PDF417 alike.
     */
    private static final int BARCODE_WIDTH = 900;
    private static final int BARCODE_HEIGHT = 300;

    /**
     * Grows the image by 2 * interval on each axis and strokes a rounded rectangle inset by
     * interval, with a stroke 2 * interval wide, so the stroke reaches the outer edge. The source
     * is then drawn at (interval, interval), covering the stroke's inner half. For a 120-pixel
     * logo and interval 6, the result is 132 pixels square with a 6-pixel visible ring, wider at
     * the corners that the rounded source leaves transparent.
     */
    private static Bitmap addBorderToRoundedBitmap(Bitmap srcBitmap, int radius, int interval, int borderColor) {
        int borderWidth = interval*2;
        Bitmap dstBitmap = Bitmap.createBitmap(
                srcBitmap.getWidth() + borderWidth, // Width
                srcBitmap.getHeight() + borderWidth, // Height
                Bitmap.Config.ARGB_8888 // Config
        );
        Canvas canvas = new Canvas(dstBitmap);

        // Initialize a new Paint instance to draw the border
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        // Draw the rounded border rectangle (rounded rectangle)
        Rect rect = new Rect(interval, interval, dstBitmap.getWidth() - interval, dstBitmap.getHeight() - interval);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Calculate the left and top of source bitmap
        float l = interval;
        float t = interval;
        canvas.drawBitmap(srcBitmap, l, t, null);

        // Finally, return the bordered bitmap
        return dstBitmap;
    }

    /**
     * Cuts the centred square whose side is the shorter edge. For 400 by 300, the side is 300,
     * cropW is (400 - 300) / 2 = 50, and cropH becomes 0 after clamping. The expression height -
     * (height - width) simply equals width when the image is taller than it is wide.
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width)? height - ( height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0)? 0: cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0)? 0: cropH;

        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }

    /**
     * Any exception, such as ZXing rejecting contents that a digits-only format cannot encode,
     * yields null.
     */
    public static Bitmap generateBarcode(String s, int type, int color) {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            String content;
            content = s;

            BitMatrix bitMatrix;
            // Aztec and Data Matrix are two-dimensional, so they get the 800-pixel square instead
            // of 900 by 300.
            if (type == Constant.BARCODE_AZTEC || type == Constant.BARCODE_DATA_MATRIX) {
                bitMatrix = multiFormatWriter.encode(content, getBarcodeFormat(type), QRCODE_SIZE, QRCODE_SIZE);
            } else {
                bitMatrix = multiFormatWriter.encode(content, getBarcodeFormat(type),BARCODE_WIDTH, BARCODE_HEIGHT);
            }

            if (type == Constant.BARCODE_DATA_MATRIX) {
                return generateDataMatrixBitmap(bitMatrix, color);
            }

            // Copies pixel by pixel with setPixel, using the chosen colour for set bits and white
            // for the rest.
            Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int i = 0; i < bitMatrix.getWidth(); i++) {
                for (int j = 0; j < bitMatrix.getHeight(); j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? color : Color.WHITE);
                }
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales each module to a factor by factor block, where factor is the integer min(800 / width,
     * 800 / height), written from the top-left corner of an 800-pixel buffer. A 20 by 20 matrix
     * gives factor 40 and fills the square. A 24 by 24 matrix gives 33, using 792 pixels, and the
     * last 8 columns and rows keep the array's default 0, which is transparent in ARGB_8888.
     */
    private static Bitmap generateDataMatrixBitmap(BitMatrix bitMatrix, int color) {
        // Data matrix
        int sx = bitMatrix.getWidth();
        int sy = bitMatrix.getHeight();

        int fx = QRCODE_SIZE / sx;
        int fy = QRCODE_SIZE / sy;
        int factor = Math.min(fx, fy);

        int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
        for (int x = 0; x < sy; x++) {
            // Index of the first output row of the block for matrix row x.
            int out = x * QRCODE_SIZE * factor;
            for (int k = 0; k < factor; k++) {
                for (int i = 0; i < sx; i++) {
                    for (int j = 0; j < factor; j++) {
                        pixels[out + i * factor + j] = bitMatrix.get(i, x) ? color : Color.WHITE;
                    }
                }
                // Moves to the next of the factor output rows that repeat the same matrix row.
                out += QRCODE_SIZE;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QRCODE_SIZE, 0, 0, QRCODE_SIZE, QRCODE_SIZE);
        return bitmap;
    }

    /**
     * UTF-8 lets non-ASCII text be encoded, and ErrorCorrectionLevel.H is the highest level ZXing
     * offers.
     */
    public static Bitmap generateQRCode(String s, int color, Bitmap logo) {
        Writer writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            final BitMatrix bitMatrix = writer.encode(s, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hintMap);

            final int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
            // Fills a row-major array at index y * 800 + x, then sets all pixels in one call.
            for (int y = 0; y < QRCODE_SIZE; y++) {
                final int offset = y * QRCODE_SIZE;
                for (int x = 0; x < QRCODE_SIZE; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? color : Color.WHITE;
                }
            }

            final Bitmap bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QRCODE_SIZE, 0, 0, QRCODE_SIZE, QRCODE_SIZE);

            // The plain code is copied onto a fresh bitmap and the logo is drawn over it. The logo
            // is resized to 120 by 120 regardless of aspect ratio, masked to radius-12 corners,
            // then given a 6-pixel white border.
            if (logo != null) {
                Bitmap qr = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, bitmap.getConfig());
                Canvas canvas = new Canvas(qr);
                Paint paint = new Paint();
                paint.setAntiAlias(false);
                paint.setFilterBitmap(false);

                canvas.drawBitmap(bitmap, new Matrix(), null);
                // (800 - 120) / 2 = 340 is the top-left used for the bordered 132-pixel logo,
                // which therefore spans 340 to 472 on each axis.
                int logoCenterPoint = (QRCODE_SIZE-QRCODE_LOGO_SIZE)/2;
                canvas.drawBitmap(addBorderToRoundedBitmap(getRoundedBitmap(resizeBitmap(logo, QRCODE_LOGO_SIZE, QRCODE_LOGO_SIZE), 12), 12, 6, Color.WHITE),logoCenterPoint,logoCenterPoint, null);

                return qr;
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Types without a case, BARCODE_NONE and BARCODE_CODE39 among them, fall through to CODE_39.
     */
    private static BarcodeFormat getBarcodeFormat(int type) {
        switch (type) {
            case Constant.BARCODE_CODE93:
                return BarcodeFormat.CODE_93;
            case Constant.BARCODE_CODE128:
                return BarcodeFormat.CODE_128;
            case Constant.BARCODE_PDF417:
                return BarcodeFormat.PDF_417;
            case Constant.BARCODE_CODABAR:
                return BarcodeFormat.CODABAR;
            case Constant.BARCODE_DATA_MATRIX:
                return BarcodeFormat.DATA_MATRIX;
            case Constant.BARCODE_EAN8:
                return BarcodeFormat.EAN_8;
            case Constant.BARCODE_EAN13:
                return BarcodeFormat.EAN_13;
            case Constant.BARCODE_AZTEC:
                return BarcodeFormat.AZTEC;
            case Constant.BARCODE_UPC_A:
                return BarcodeFormat.UPC_A;
            case Constant.BARCODE_UPC_E:
                return BarcodeFormat.UPC_E;
            case Constant.BARCODE_ITF:
                return BarcodeFormat.ITF;
            default:
                return BarcodeFormat.CODE_39;
        }
    }

    /**
     * BitmapFactory returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(String file) {
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Reads the intent's content URI twice: first for the bounds alone, then to decode with
     * inSampleSize set to min(originalWidth / w, originalHeight / h). A 4000 by 3000 image with w
     * and h of 1000 gives min(4, 3) = 3, which BitmapFactory rounds down to a power of two, 2.
     * With w and h both 0, the scale stays 1; a null URI or an IOException yields null.
     */
    public static Bitmap getBitmapFromResource(Context context, Intent intent, int w, int h) {
        Bitmap bitmap = null;
        Uri data = intent.getData();
        if (data != null) {
            try {
                BitmapFactory.Options mDecodeOptions = new BitmapFactory.Options();
                mDecodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                onlyBoundsOptions.inJustDecodeBounds = true;

                // A fresh stream is needed because the bounds pass consumed the first one.
                try (InputStream stream = context.getContentResolver().openInputStream(data)) {
                    BitmapFactory.decodeStream(stream, null, onlyBoundsOptions);
                }

                int originalWidth = onlyBoundsOptions.outWidth;
                int originalHeight = onlyBoundsOptions.outHeight;

                int reqScale = 1;
                if (w > 0 || h > 0) {
                    reqScale = Math.min((originalWidth / w), (originalHeight / h));
                }

                // The same options object is reused, now decoding pixels rather than just bounds.
                onlyBoundsOptions.inJustDecodeBounds = false;
                onlyBoundsOptions.inSampleSize = reqScale;

                try (InputStream stream = context.getContentResolver().openInputStream(data)) {
                    bitmap = BitmapFactory.decodeStream(stream, null, onlyBoundsOptions);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    /**
     * Paints an opaque rounded rectangle, then draws the source with SRC_IN so source pixels
     * survive only inside it; corners outside the radius stay transparent.
     */
    private static Bitmap getRoundedBitmap(Bitmap srcBitmap, int radius) {
        // Initializing a new Paint instance to draw the rounded bitmap
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Initializing a new Bitmap object
        Bitmap dstBitmap = Bitmap.createBitmap(
                srcBitmap.getWidth(), // Width
                srcBitmap.getHeight(), // Height
                Bitmap.Config.ARGB_8888 // Config
        );

        Canvas canvas = new Canvas(dstBitmap);

        // Initialize a new Rect object
        Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF rectF = new RectF(rect);

        // Calculate the left and top of source bitmap
        float l = 0;
        float t = 0;
        // Draw the rounded rectangle mask
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Set an intersect mode for src in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, l, t, paint);
        return dstBitmap;
    }

    /**
     * Scales each axis on its own, so a non-square logo is stretched to the target size; the
     * filter flag smooths the resampling.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleWidth = ((float) width)/ bitmap.getWidth();
        float scaleHeight = ((float) height) / bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleWidth, scaleHeight, 0, 0);

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return mutableBitmap;
    }
}
