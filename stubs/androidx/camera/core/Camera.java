// Stand-in for CameraX (androidx.camera), which is not served here; a camera is a device this
// build does not rebuild. It lets the camera scanner run: the provider is ready at once, no
// camera delivers frames, and torch and zoom do nothing. See README, "Stand-ins".
package androidx.camera.core;

/** A bound camera with no flash unit, whose controls do nothing. */
public final class Camera {

    public CameraInfo getCameraInfo() {
        return new CameraInfo();
    }

    public CameraControl getCameraControl() {
        return new CameraControl();
    }
}
