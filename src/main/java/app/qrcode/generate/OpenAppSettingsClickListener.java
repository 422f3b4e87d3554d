/*
 * Opens the system details screen for this app, where the user can grant a permission by hand.
 * StoragePermissionResultListener uses it as the positive button after storage access is denied
 * for good.
 */
package app.qrcode.generate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;

public final class OpenAppSettingsClickListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;

    public OpenAppSettingsClickListener(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI selects this app's own details page, and the fragment is null.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
