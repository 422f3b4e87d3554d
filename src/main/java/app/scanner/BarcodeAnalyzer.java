package app.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.view.PreviewView;

import b.e.b.h1;
import b.e.b.m1;
import b.e.b.t0;

import c.c.b.b.j.x;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import java.nio.ByteBuffer;

public class BarcodeAnalyzer implements h1.a_2 {

    public Context context;

    public boolean scanning;

    public c.c.c.a.a.a_2<b.e.c.c_2> cameraFuture;

    public PreviewView previewView;

    public boolean bound;

    public h1 imageAnalysis;
    public t0 camera;
    public ScanListener listener;

    public BarcodeAnalyzer(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void a(m1 imageProxy) {
        Image mediaImage = imageProxy.x();
        if (mediaImage != null && !scanning) {
            c.c.e.b.b.a_2 image;

            int degrees = imageProxy.k().c();
            long startMs = SystemClock.elapsedRealtime();

            int rotation = degrees;
            boolean rotationOK = false;

            c.c.b.b.c.a_2.h(mediaImage, "Please provide a valid image");
            if (rotation == 0 || rotation == 90 || rotation == 180) {
              rotationOK = true;
            } else if (rotation == 270) {
              rotationOK = true;
              rotation = 270;
            }
            c.c.b.b.c.a_2.b(rotationOK, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");

            c.c.b.b.c.a_2.b(
                mediaImage.getFormat() == ImageFormat.JPEG
                    || mediaImage.getFormat() == ImageFormat.YUV_420_888,
                "Only JPEG and YUV_420_888 are supported now");

            Image.Plane[] planes = mediaImage.getPlanes();
            int sizeToProcess;
            if (mediaImage.getFormat() == ImageFormat.JPEG) {
              sizeToProcess = mediaImage.getPlanes()[0].getBuffer().limit();
              c.c.b.b.c.a_2.b(mediaImage.getFormat() == ImageFormat.JPEG, "Only JPEG and YUV_420_888 are supported now");
              Image.Plane[] jpegPlanes = mediaImage.getPlanes();
              if (jpegPlanes == null || jpegPlanes.length != 1) {
                throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
              }
              ByteBuffer buffer = jpegPlanes[0].getBuffer();
              buffer.rewind();
              int remaining = buffer.remaining();
              byte[] bytes = new byte[remaining];
              buffer.get(bytes);
              Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining);
              int width = mediaImage.getWidth();
              int height = mediaImage.getHeight();
              Bitmap bitmapToUse;
              if (rotation == 0) {
                bitmapToUse = Bitmap.createBitmap(bitmap, 0, 0, width, height);
              } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmapToUse = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
              }
              image = new c.c.e.b.b.a_2(bitmapToUse, 0);
            } else {

              for (Image.Plane plane : planes) {

                if (plane.getBuffer() != null){
                  plane.getBuffer().rewind();
                }

              }

              int width = mediaImage.getWidth();
              int height = mediaImage.getHeight();
              image = new c.c.e.b.b.a_2(mediaImage, width, height, rotation);
              sizeToProcess = mediaImage.getPlanes()[0].getBuffer().limit() * 3 / 2;
            }

            c.c.e.b.b.a_2.b(
                mediaImage.getFormat(),
                5,
                startMs,
                mediaImage.getHeight(),
                mediaImage.getWidth(),
                sizeToProcess,
                rotation);

            int width, height;

            if (degrees >= 90 && degrees < 180 || degrees >= 270 && degrees < 360){
                width = image.d;
                height = image.c_4;
            } else {
                width = image.c_4;
                height = image.d;
            }

            float ratio = 1.5f;

            // Centered square scan area, two thirds of the shorter side
            float scanWidth = Math.min(width / ratio, height / ratio);
            float scanHeight = scanWidth;

            final float[] scanRect = {(width/ 2.0f) - scanWidth/2.0f,(height /2.0f)  - scanHeight/2.0f, (width/2.0f) + scanWidth/2.0f, (height /2.0f) + scanHeight/2.0f };

            final Rect rect = new Rect((int) scanRect[0], (int) scanRect[1], (int) scanRect[2], (int) scanRect[3]);

            x result = ((BarcodeScannerImpl) c.c.b.d.a_2.p()).a(image);
            result.b(new BarcodeSuccessListener(this, rect, imageProxy));
            result.a(new CloseOnFailureListener(imageProxy));
        } else {
            imageProxy.close();
        }
    }

    public interface ScanListener {

    }
}
