/*
 * Implements CodeDao with SQL on the `code` table of a Room database. Each write asserts it is off
 * the main thread and runs in its own transaction, which commits only when
 * setTransactionSuccessful is reached before endTransaction. The constructor builds the insert
 * adapter and the shared favourite-update statement once, so later calls reuse them. getById maps
 * at most one row to a HistoryEntry, while the two list queries return LiveData that is refreshed
 * whenever the `code` table changes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.HistoryEntry;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CodeDaoImpl implements CodeDao {
  /**
   * Database that supplies statements, transactions, the main-thread check and the invalidation
   * tracker to all methods.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<HistoryEntry> __insertionAdapterOfHistoryEntry;

  /**
   * One UPDATE statement compiled once and handed out by acquire; each acquire must be paired with
   * release so the next call can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFavourite;

  public CodeDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter<HistoryEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite chooses the key when id is an integer
        // primary key; a nonzero id such as 7 is written as given, and OR ABORT makes the insert
        // throw on a constraint clash.
        return "INSERT OR ABORT INTO `code` (`id`,`content`,`date_time`,`type`,`favourite`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HistoryEntry value) {
        // Positions 1 to 5 follow the column list above: id, content, date_time, type, favourite;
        // a null text is stored as NULL.
        statement.bindLong(1, value.id);
        if (value.text == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.text);
        }
        statement.bindLong(3, value.timestamp);
        statement.bindLong(4, value.type);
        statement.bindLong(5, value.favourite);
      }
    };
    this.__preparedStmtOfUpdateFavourite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE code SET favourite = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByIds(final List<Integer> selectedItems) {
    // Room throws here when called on the main thread unless the database was built to allow it.
    __db.assertNotMainThread();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM code WHERE id IN (");
    // One placeholder per id: for ids [3, 8] the SQL is `DELETE FROM code WHERE id IN (?,?)` with
    // 3 bound at 1 and 8 at 2; an empty list gives `IN ()`, which deletes nothing.
    final int _inputSize = selectedItems.size();
    // one "?" placeholder per id
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the placeholder count follows the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : selectedItems) {
      // A null element binds NULL, and `id = NULL` is never true, so that element matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens first; if executeUpdateDelete throws, endTransaction runs without
    // setTransactionSuccessful and the delete is rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFavourite(final int favourite, final int id) {
    __db.assertNotMainThread();
    // Borrows the shared statement; the release in the finally block returns it even when the
    // update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavourite.acquire();
    int _argIndex = 1;
    // Positions match `SET favourite = ? WHERE id = ?`: updateFavourite(1, 42) marks row 42 as
    // favourite, and an id with no row changes nothing and raises no error.
    _stmt.bindLong(_argIndex, favourite);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavourite.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HistoryEntry>> getNotFavourites() {
    // Any favourite value other than 1, such as 0, puts a row here; getFavourites takes rows equal
    // to 1, so each non-null value lands in exactly one list.
    final String _sql = "SELECT * FROM code WHERE favourite != 1 ORDER BY date_time DESC";
    // The query has no arguments and is kept by the callable for the life of the LiveData instead
    // of being released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing "code" makes any change to that table rerun call() and deliver the new list; false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"code"}, false, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryEntry _item;
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final long _tmpDate_time;
            _tmpDate_time = _cursor.getLong(_cursorIndexOfDateTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            // The HistoryEntry constructor takes no id, so the id is read and assigned to the
            // field after construction.
            _item = new HistoryEntry(_tmpContent,_tmpDate_time,_tmpType,_tmpFavourite);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public HistoryEntry getById(final int id) {
    final String _sql = "SELECT * FROM code WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotMainThread();
    // Stays null when no row has this id, so callers get null rather than an exception.
    HistoryEntry _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      // Only the first row is mapped; any further rows with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpDate_time;
        _tmpDate_time = _cursor.getLong(_cursorIndexOfDateTime);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpFavourite;
        _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
        _result = new HistoryEntry(_tmpContent,_tmpDate_time,_tmpType,_tmpFavourite);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query runs once, unlike the list queries that keep theirs until
      // finalize.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<HistoryEntry>> getFavourites() {
    final String _sql = "SELECT * FROM code WHERE favourite = 1 ORDER BY date_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Table-level tracking: a change to "code" reruns this query even when it only touched
    // non-favourite rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"code"}, false, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
          final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryEntry _item;
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final long _tmpDate_time;
            _tmpDate_time = _cursor.getLong(_cursorIndexOfDateTime);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            // Row mapping is repeated in getNotFavourites and getById; a new column has to be read
            // in all three.
            _item = new HistoryEntry(_tmpContent,_tmpDate_time,_tmpType,_tmpFavourite);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final HistoryEntry historyEntry) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid; when id was 0 and is the integer primary key, this is the id
      // SQLite assigned.
      long _result = __insertionAdapterOfHistoryEntry.insertAndReturnId(historyEntry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Reached on success and on exception; without setTransactionSuccessful the insert is rolled
      // back.
      __db.endTransaction();
    }
  }
}
