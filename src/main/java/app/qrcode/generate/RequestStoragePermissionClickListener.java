package app.qrcode.generate;

import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

/**
 * Dialog confirm that asks for storage permission; request code 3 uses the storage launcher,
 * anything else the gallery launcher.
 */
public final class RequestStoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;
    public final int requestCode;

    public RequestStoragePermissionClickListener(QRCodeActivity qrCodeActivity, int i) {
        activity = qrCodeActivity;
        requestCode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        b.k.b.a_2.d(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        (requestCode == 3 ? activity.storagePermissionLauncher : activity.galleryPermissionLauncher).a("android.permission.WRITE_EXTERNAL_STORAGE", null);
    }
}
