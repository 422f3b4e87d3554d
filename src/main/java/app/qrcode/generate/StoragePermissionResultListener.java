package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

/**
 * Handles the storage permission result: proceeds on grant, or offers the settings page when
 * denied for good.
 */
public final class StoragePermissionResultListener implements b.a.e.b_2 {
    public final QRCodeActivity activity;

    public StoragePermissionResultListener(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void a(Object obj) {
        Boolean granted = (Boolean) obj;
        if (granted) {
            // 5 is passed to handlePermissionGranted to pick the follow-up action.
            activity.handlePermissionGranted(5);
        } else if (!b.k.b.a_2.e(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Permission was permanently denied, so point the user to the app settings.
            c.c.b.d.a_2.m0(activity, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint,
                    R.string.app_setting, new OpenAppSettingsClickListener(activity), R.string.not_now, null, 0, null);
        }
    }
}
