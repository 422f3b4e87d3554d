/*
 * Dialog button handler that starts the WRITE_EXTERNAL_STORAGE permission request. The result
 * comes back through whichever launcher requestCode selects, and that launcher's registered
 * callback handles it.
 */
package app.qrcode.generate;

import android.Manifest;
import android.content.DialogInterface;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

/**
 * Dialog confirm that asks for storage permission; GALLERY_PERMISSION uses the logo launcher,
 * anything else the save launcher.
 */
public final class RequestStoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final QRCodeActivity activity;
    /**
     * Constant.GALLERY_PERMISSION routes the request to the logo flow; any other value goes to the
     * save flow.
     */
    public final int requestCode;

    public RequestStoragePermissionClickListener(QRCodeActivity qrCodeActivity, int requestCode) {
        activity = qrCodeActivity;
        this.requestCode = requestCode;
    }

    /**
     * The which argument is ignored, so whichever button carries this listener starts the request.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        (requestCode == Constant.GALLERY_PERMISSION ? activity.logoPermissionLauncher : activity.savePermissionLauncher).launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
    }
}
