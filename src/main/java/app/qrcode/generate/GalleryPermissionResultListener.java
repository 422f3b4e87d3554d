/*
 * Handles the result of the gallery permission request for QRCodeActivity. A grant re-runs the
 * action tagged Constant.GALLERY_PERMISSION. A denial where Android no longer offers a rationale
 * for WRITE_EXTERNAL_STORAGE opens a dialog whose positive button leads to the app settings page.
 */
package app.qrcode.generate;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

public final class GalleryPermissionResultListener implements ActivityResultCallback<Boolean> {
    public final QRCodeActivity activity;

    public GalleryPermissionResultListener(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // A denial for which a rationale can still be shown matches neither branch and does
        // nothing.
        if (granted) {
            // Granted, so the pending logo action is retried.
            activity.performAction(Constant.GALLERY_PERMISSION);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission permanently denied: offer to open the app settings
            ContentUtil.showDialog(activity, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint, R.string.app_setting, new OpenAppSettingsListener(activity), R.string.not_now, null, 0, null);
        }
    }
}
