package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import java.util.Objects;

/**
 * Handles the storage permission request made before saving to the gallery.
 */
public final class GalleryPermissionResultListener implements b.a.e.b_2 {
    public final QRCodeActivity activity;

    public GalleryPermissionResultListener(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // b.a.e.b_2
    public final void a(Object obj) {
        QRCodeActivity qRCodeActivity = this.activity;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(qRCodeActivity);
        if (bool) {
            // Granted, so the pending action 3 is retried.
            qRCodeActivity.performAction(3);
        } else if (!b.k.b.a_2.e(qRCodeActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Permission permanently denied: offer to open the app settings
            c.c.b.d.a_2.m0(qRCodeActivity, R.string.gallery_permission_title, R.string.gallery_permission_rational_hint, R.string.app_setting, new OpenAppSettingsListener(qRCodeActivity), R.string.not_now, null, 0, null);
        }
    }
}
