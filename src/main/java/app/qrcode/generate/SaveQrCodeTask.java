/*
 * Saves a newly generated code in the background. It writes the QR image, and the logo if there is
 * one, to internal storage. It then inserts a ScanRecord holding the content, both paths, the
 * barcode type, the type and the colour index, and reads that row back into barcodeData.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;

import app.data.entity.ScanRecord;

public final class SaveQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public SaveQrCodeTask(QRCodeActivity qrCodeActivity) {
        this.activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        // An empty path stands for no logo; UpdateQrCodeTask treats an empty path as nothing to
        // delete.
        String logoPath = "";
        if (activity.logoBitmap != null) {
            logoPath = FileUtil.saveToInternalStorage(activity.getApplicationContext(), activity.logoBitmap);
        }
        String picturePath = FileUtil.saveToInternalStorage(activity.getApplicationContext(), activity.qrBitmap);
        AppDatabaseObject appDatabaseObject = AppDatabaseObject.getInstance(activity.getApplicationContext());
        int id =  (int) appDatabaseObject.outputDao().insert(new ScanRecord(activity.content, System.currentTimeMillis(), picturePath, logoPath, activity.barcodeType, activity.type, activity.position));

        activity.barcodeData = appDatabaseObject.outputDao().getById(id);
    }
}
