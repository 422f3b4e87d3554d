/*
 * Exposes the non-favourite history entries as LiveData. They are fetched from the shared database
 * instance once, when the view model is created, and fragments that get it from the same activity
 * share it.
 */
package app.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

import app.data.entity.HistoryEntry;

public class HistoryListViewModel extends AndroidViewModel
{
	public LiveData<List<HistoryEntry>> histories;

	public HistoryListViewModel(Application app) {
		super(app);
		histories = AppDatabaseObject.getInstance(getApplication()).codeDao().getNotFavourites();
	}
}
