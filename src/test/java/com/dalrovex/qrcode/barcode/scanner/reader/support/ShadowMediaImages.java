package com.dalrovex.qrcode.barcode.scanner.reader.support;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 picture; this
 * shadow decodes the picture behind the Uri, as the platform does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * The file behind the Uri is decoded, so a test picture reaches the scanner with its real
     * pixels. try-with-resources closes the stream even when decoding fails.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
