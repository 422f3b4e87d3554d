/*
 * Opens the system details page for this app, where a permanently denied permission can be granted
 * by hand. The "package" URI built from the activity's package name selects which app's page is
 * shown.
 */
package app.qrcode.generate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public OpenAppSettingsListener(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
