// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common): ML Kit's decoder is native
// Android code that cannot run on this host, so its barcode scanning is replaced by a small one
// that decodes with zxing. This class holds the picture to scan. See README, "Stand-ins".
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

public class InputImage {
    private final LuminanceSource source;

    private InputImage(LuminanceSource source) {
        this.source = source;
    }

    /** The rotation is not needed: zxing finds codes in any orientation. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new InputImage(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    /** A YUV_420_888 camera frame: its Y plane is the luminance zxing reads. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Rotation is ignored here too; ML Kit uses it to turn the frame upright.
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] luminance = new byte[buffer.remaining()];
        buffer.get(luminance);
        return new InputImage(new PlanarYUVLuminanceSource(luminance, plane.getRowStride(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false));
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    /** For the stand-in's scanner. */
    public LuminanceSource getLuminanceSource() {
        return source;
    }
}
