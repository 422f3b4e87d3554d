/*
 * Gives the UI the ScanRecord list returned by outputDao().getAll() as LiveData. The lookup
 * happens once, in the constructor, and the same LiveData is returned to every caller.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database.Model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;

import app.data.entity.ScanRecord;

public class GenerateViewModel extends AndroidViewModel {

    private LiveData<List<ScanRecord>> outputList;

    public GenerateViewModel(@NonNull Application application) {
        super(application);
        AppDatabaseObject appDatabase = AppDatabaseObject.getInstance(getApplication());
        // Made once per view model instance; observers attached through getOutputList all watch
        // this one object.
        outputList = appDatabase.outputDao().getAll();
    }

    public LiveData<List<ScanRecord>> getOutputList() {
        return outputList;
    }
}
