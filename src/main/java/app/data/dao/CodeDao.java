/*
 * Declares the operations on history entries: insert one, fetch one by id, delete a batch by id,
 * set the favourite flag, and observe favourite and other entries.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import app.data.entity.HistoryEntry;

import java.util.List;

public interface CodeDao {
    public void deleteByIds(List<Integer> selectedItems);

    public void updateFavourite(int favourite, int id);

    public LiveData<List<HistoryEntry>> getNotFavourites();

    public HistoryEntry getById(int id);

    public LiveData<List<HistoryEntry>> getFavourites();

    long insert(HistoryEntry historyEntry);
}
