package app.qrcode.generate;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import java.util.Objects;

/**
 * Handles the storage permission request made before saving to the gallery.
 */
public final class GalleryPermissionResultListener implements ActivityResultCallback<Boolean> {
    public final QRCodeActivity activity;

    public GalleryPermissionResultListener(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override
    public final void onActivityResult(Boolean bool) {
        QRCodeActivity qRCodeActivity = this.activity;
        Objects.requireNonNull(qRCodeActivity);
        if (bool) {
            // Granted, so the pending action 3 is retried.
            qRCodeActivity.performAction(3);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(qRCodeActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Permission permanently denied: offer to open the app settings
            ContentUtil.showDialog(qRCodeActivity, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint, R.string.app_setting, new OpenAppSettingsListener(qRCodeActivity), R.string.not_now, null, 0, null);
        }
    }
}
