/*
 * Declares the operations on scan records: insert one, update one, fetch one by id, delete a batch
 * by id, and observe them all.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import app.data.entity.ScanRecord;

import java.util.List;

public interface OutputDao {

    public LiveData<List<ScanRecord>> getAll();

    public long insert(ScanRecord code);

    public void deleteByIds(List<Integer> selectedItems);

    public void update(ScanRecord scanRecord);

    public ScanRecord getById(int id);
}
