package app.qrcode.generate;

import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

/**
 * Dialog confirm that asks for storage permission; request code 3 uses the logo launcher,
 * anything else the save launcher.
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
        (requestCode == 3 ? activity.logoPermissionLauncher : activity.savePermissionLauncher).launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
    }
}
