/*
 * Exposes every stored scan record as LiveData. The records are fetched from the shared database
 * instance once, when the view model is created, and fragments of the same activity share it.
 */
package app.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

import app.data.entity.ScanRecord;

public class ScanRecordViewModel extends AndroidViewModel
{
	public LiveData<List<ScanRecord>> records;

	public ScanRecordViewModel(Application app) {
		super(app);
		records = AppDatabaseObject.getInstance(getApplication()).outputDao().getAll();
	}
}
