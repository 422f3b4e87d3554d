// Stand-in for CameraX (androidx.camera), which is not served here; a camera is a device this
// build does not rebuild. It lets the camera scanner run: the provider is ready at once, no
// camera delivers frames, and torch and zoom do nothing. See README, "Stand-ins".
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {

    /** The provider is ready at once. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(new ProcessCameraProvider());
        return future;
    }

    /** There is no camera device. */
    public boolean hasCamera(CameraSelector cameraSelector) {
        return false;
    }

    public void unbindAll() {
    }

    /**
     * Returns a Camera anyway; CameraX throws when no camera matches.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        return new Camera();
    }
}
