/*
 * Closes a frame when ML Kit fails to process it, so the camera can go on delivering frames to the
 * analyzer.
 */
package app.scanner;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnFailureListener;

public final class CloseOnFailureListener implements OnFailureListener {
    public final ImageProxy imageProxy;

    public CloseOnFailureListener(ImageProxy imageProxy) {
        this.imageProxy = imageProxy;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.imageProxy.close();
    }
}
