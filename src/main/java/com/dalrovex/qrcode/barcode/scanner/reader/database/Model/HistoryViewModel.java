/*
 * Gives the UI the HistoryEntry list returned by codeDao().getNotFavourites() as LiveData. It is
 * fetched once at construction and the same instance is returned on every call.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database.Model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

import app.data.entity.HistoryEntry;

public class HistoryViewModel extends AndroidViewModel {

    private LiveData<List<HistoryEntry>> historyList;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        AppDatabaseObject appDatabase = AppDatabaseObject.getInstance(getApplication());
        // This is the complement of FavouriteViewModel's query. The history screen observes both
        // and feeds them into one adapter.
        historyList = appDatabase.codeDao().getNotFavourites();
    }

    public LiveData<List<HistoryEntry>> getHistoryList() {
        return historyList;
    }
}
