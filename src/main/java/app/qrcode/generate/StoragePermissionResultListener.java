/*
 * Receives the result of the storage permission request. A grant reruns the save action on
 * QRCodeActivity. A denial where the system no longer offers a rationale opens a dialog that
 * points to the app settings. A denial that still allows a rationale does nothing, so the user can
 * try again later.
 */
package app.qrcode.generate;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

/**
 * As an ActivityResultCallback it is called on the main thread, so it can show a dialog directly.
 */
public final class StoragePermissionResultListener implements ActivityResultCallback<Boolean> {
    public final QRCodeActivity activity;

    public StoragePermissionResultListener(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        if (granted) {
            // Granted, so the pending save is retried.
            activity.performAction(Constant.SAVE_PERMISSION);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission was permanently denied, so point the user to the app settings.
            ContentUtil.showDialog(activity, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint,
                    R.string.app_setting, new OpenAppSettingsClickListener(activity), R.string.not_now, null, 0, null);
        }
    }
}
