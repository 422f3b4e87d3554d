// Stand-in for CameraX (androidx.camera), which is not served here; a camera is a device this
// build does not rebuild. It lets the camera scanner run: the provider is ready at once, no
// camera delivers frames, and torch and zoom do nothing. See README, "Stand-ins".
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

/** The camera preview: with no camera it stays empty. */
public class PreviewView extends View {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
        };
    }
}
