// Stand-in for CameraX (androidx.camera), which is not served here; a camera is a device this
// build does not rebuild. It lets the camera scanner run: the provider is ready at once, no
// camera delivers frames, and torch and zoom do nothing. See README, "Stand-ins".
package androidx.camera.core;

public final class Preview extends UseCase {

    /**
     * Ignored; CameraX streams frames to it.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    /** Where the preview would be drawn. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
