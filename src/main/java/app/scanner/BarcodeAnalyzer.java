/*
 * Analyzes camera frames for barcodes with ML Kit and hands each frame to asynchronous scan
 * listeners. Each frame gets a centered square scan area. A success listener accepts only codes
 * lying inside that area. Once a code is accepted, the scanning flag makes later frames close at
 * once. CameraBindTask fills in the camera, analysis use case and bound flag, and it reads the
 * context, camera future and preview view from this object.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    public Context context;

    /**
     * Set to true by BarcodeSuccessListener after a code is accepted; while true, every new frame
     * is closed unread.
     */
    public boolean scanning;

    public ListenableFuture<ProcessCameraProvider> cameraFuture;

    public PreviewView previewView;

    /**
     * Set to true by CameraBindTask after the use cases are bound to the lifecycle.
     */
    public boolean bound;

    public ImageAnalysis imageAnalysis;
    public Camera camera;
    public ScanListener listener;

    public BarcodeAnalyzer(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(ImageProxy imageProxy) {
        Image mediaImage = imageProxy.getImage();
        // Skipped frames must still be closed in the else branch, or the camera stops delivering
        // new ones.
        if (mediaImage != null && !scanning) {
            int degrees = imageProxy.getImageInfo().getRotationDegrees();
            InputImage image = InputImage.fromMediaImage(mediaImage, degrees);

            int width, height;

            // For rotations of 90 or 270 degrees, width and height swap. For example, a 640x480
            // frame at 90 degrees gives width 480 and height 640.
            if (degrees >= 90 && degrees < 180 || degrees >= 270 && degrees < 360){
                width = image.getHeight();
                height = image.getWidth();
            } else {
                width = image.getWidth();
                height = image.getHeight();
            }

            float ratio = 1.5f;

            // Centered square scan area, two thirds of the shorter side
            float scanWidth = Math.min(width / ratio, height / ratio);
            float scanHeight = scanWidth;

            // With width 480 and height 640: scanWidth is 320, and the rectangle runs from left
            // 80, top 160 to right 400, bottom 480.
            final float[] scanRect = {(width/ 2.0f) - scanWidth/2.0f,(height /2.0f)  - scanHeight/2.0f, (width/2.0f) + scanWidth/2.0f, (height /2.0f) + scanHeight/2.0f };

            final Rect rect = new Rect((int) scanRect[0], (int) scanRect[1], (int) scanRect[2], (int) scanRect[3]);

            // From here on, the frame is closed by whichever of the two listeners fires, not by
            // this method.
            Task<List<Barcode>> result = BarcodeScanning.getClient().process(image);
            result.addOnSuccessListener(new BarcodeSuccessListener(this, rect, imageProxy));
            result.addOnFailureListener(new CloseOnFailureListener(imageProxy));
        } else {
            imageProxy.close();
        }
    }

    public interface ScanListener {
        void handleScanResult(Barcode barcode);
    }
}
