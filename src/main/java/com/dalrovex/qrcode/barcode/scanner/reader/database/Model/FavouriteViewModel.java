/*
 * Gives the UI the HistoryEntry list returned by codeDao().getFavourites() as LiveData. The query
 * is made once, when the view model is built, and the same LiveData is handed to every caller.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database.Model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

import app.data.entity.HistoryEntry;

public class FavouriteViewModel extends AndroidViewModel {

    private LiveData<List<HistoryEntry>> favouriteList;

    public FavouriteViewModel(@NonNull Application application) {
        super(application);
        // getApplication() outlives any single activity, which matches how long this view model
        // lives.
        AppDatabaseObject appDatabase = AppDatabaseObject.getInstance(getApplication());
        // Fetched once; every call to getFavouriteList returns this same instance, so observers
        // share it and do not trigger new lookups.
        favouriteList = appDatabase.codeDao().getFavourites();
    }

    public LiveData<List<HistoryEntry>> getFavouriteList() {
        return favouriteList;
    }
}
