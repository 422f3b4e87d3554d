// Stand-in for CameraX (androidx.camera), which is not served here; a camera is a device this
// build does not rebuild. It lets the camera scanner run: the provider is ready at once, no
// camera delivers frames, and torch and zoom do nothing. See README, "Stand-ins".
package androidx.camera.core;

public final class CameraControl {

    /**
     * No torch here; CameraX returns a future.
     */
    public void enableTorch(boolean torch) {
    }

    public void setLinearZoom(float linearZoom) {
    }
}
