/*
 * Updates an existing generated code in the background after its logo or colour changes. It saves
 * fresh image files, deletes the files the record pointed to, and then stores the new paths and
 * colour index in the database. barcodeData must already be loaded, because its old paths are read
 * before they are overwritten.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;

import java.io.File;

import app.data.entity.ScanRecord;

public final class UpdateQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public UpdateQrCodeTask(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        String logoPath = "";
        if (activity.logoBitmap != null) {
            logoPath = FileUtil.saveToInternalStorage(activity.getApplicationContext(), activity.logoBitmap);
        }
        String picturePath = FileUtil.saveToInternalStorage(activity.getApplicationContext(), activity.qrBitmap);
        // Remove the previously saved image files before storing the new ones
        String oldPicturePath = activity.barcodeData.picturePath;
        // An empty stored path means no file was saved, so there is nothing to delete.
        if (oldPicturePath.length() > 0) {
            new File(oldPicturePath).delete();
        }
        String oldThumbPath = activity.barcodeData.thumbPath;
        if (oldThumbPath.length() > 0) {
            new File(oldThumbPath).delete();
        }
        // The record is changed in place, so the activity's barcodeData also holds the new paths
        // after the update.
        ScanRecord barcodeData = activity.barcodeData;
        barcodeData.picturePath = picturePath;
        barcodeData.thumbPath = logoPath;
        barcodeData.color = activity.position;
        AppDatabaseObject.getInstance(activity.getApplicationContext()).outputDao().update(activity.barcodeData);
    }
}
