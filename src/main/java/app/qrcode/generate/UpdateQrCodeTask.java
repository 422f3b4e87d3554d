package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.FileUtil;

import java.io.File;

import app.data.entity.ScanRecord;

/**
 * Re-saves the images for an existing record and updates it; run off the UI thread.
 */
public final class UpdateQrCodeTask implements Runnable {
    public final QRCodeActivity activity;

    public UpdateQrCodeTask(QRCodeActivity qRCodeActivity) {
        this.activity = qRCodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        QRCodeActivity qRCodeActivity = this.activity;
        String str = "";
        // Stays empty without a logo, so the record then holds no logo path.
        String logoPath = str;
        if (qRCodeActivity.logoBitmap != null) {
            logoPath = FileUtil.saveToInternalStorage(qRCodeActivity.getApplicationContext(), qRCodeActivity.logoBitmap);
        }
        // New files are written before the old ones are deleted, so a path is always available to
        // store.
        String contents = FileUtil.saveToInternalStorage(qRCodeActivity.getApplicationContext(), qRCodeActivity.qrBitmap);
        // Remove the previously saved image files before storing the new ones
        String oldContents = qRCodeActivity.barcodeData.contents;
        // An empty path means no file was saved, so there is nothing to delete.
        if (oldContents.length() > 0) {
            new File(oldContents).delete();
        }
        String label = qRCodeActivity.barcodeData.label;
        if (label.length() > 0) {
            new File(label).delete();
        }
        ScanRecord barcodeData = qRCodeActivity.barcodeData;
        barcodeData.contents = contents;
        barcodeData.label = logoPath;
        // Keeps the chosen colour index with the record.
        barcodeData.flags = qRCodeActivity.position;
        AppDatabaseObject.getInstance(qRCodeActivity.getApplicationContext()).outputDao().update(qRCodeActivity.barcodeData);
    }
}
