package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;

import app.data.entity.ScanRecord;

/**
 * Writes the generated images to storage and inserts a new record; run off the UI thread.
 */
public final class SaveQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public SaveQrCodeTask(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QRCodeActivity qRCodeActivity = this.activity;
        String str = "";
        // Stays empty when there is no logo, so the record stores an empty logo path.
        String logoPath = str;
        if (qRCodeActivity.logoBitmap != null) {
            logoPath = FileUtil.saveToInternalStorage(qRCodeActivity.getApplicationContext(), qRCodeActivity.logoBitmap);
        }
        String contents = FileUtil.saveToInternalStorage(qRCodeActivity.getApplicationContext(), qRCodeActivity.qrBitmap);
        AppDatabaseObject appDatabaseObject = AppDatabaseObject.getInstance(qRCodeActivity.getApplicationContext());
        // The insert returns the new row id as a long, narrowed to int for the lookup.
        int id =  (int) appDatabaseObject.outputDao().insert(new ScanRecord(qRCodeActivity.content, System.currentTimeMillis(), contents, logoPath, qRCodeActivity.barcodeType, qRCodeActivity.type, qRCodeActivity.position));

        // Re-reads the stored row so later updates act on the saved record.
        qRCodeActivity.barcodeData = appDatabaseObject.outputDao().getById(id);
    }
}
