package app.qrcode.generate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

import java.util.Objects;

/**
 * Dialog button handler that opens this app's system settings page so the user can grant a
 * permission.
 */
public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public OpenAppSettingsListener(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        QRCodeActivity qRCodeActivity = this.activity;
        Objects.requireNonNull(qRCodeActivity);
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a package: URI naming this app, which the settings screen needs.
        intent.setData(Uri.fromParts("package", qRCodeActivity.getPackageName(), null));
        qRCodeActivity.startActivity(intent);
    }
}
