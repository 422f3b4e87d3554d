/*
 * Implements OutputDao with SQL on the `output` table of a Room database. Insert and update use
 * adapters built once in the constructor, which bind a ScanRecord's fields to statement parameters
 * in column order; deleteByIds builds an IN list sized to the ids passed. Each write, and getById,
 * asserts it is off the main thread, and each write runs in its own transaction that commits only
 * when setTransactionSuccessful is reached. getAll returns LiveData that requeries the whole
 * table, newest date_time first, whenever `output` changes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.ScanRecord;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OutputDaoImpl implements OutputDao {
  /**
   * Database that supplies statements, transactions, the main-thread check and the invalidation
   * tracker to all methods.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ScanRecord> __insertionAdapterOfScanRecord;

  public final EntityDeletionOrUpdateAdapter<ScanRecord> __updateAdapterOfScanRecord;

  public OutputDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanRecord = new EntityInsertionAdapter<ScanRecord>(__db) {
      @Override
      public String createQuery() {
        // Eight columns take eight parameters; nullif(?, 0) stores an id of 0 as NULL so SQLite
        // chooses the key when id is an integer primary key, while a nonzero id is written as
        // given and OR ABORT throws on a constraint clash.
        return "INSERT OR ABORT INTO `output` (`id`,`content`,`date_time`,`picturePath`,`thumbPath`,`type`,`barcode_type`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScanRecord value) {
        // Positions follow the column list; text, picturePath and thumbPath may be null and are
        // stored as NULL.
        statement.bindLong(1, value.id);
        if (value.text == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.text);
        }
        statement.bindLong(3, value.timestamp);
        if (value.picturePath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.picturePath);
        }
        if (value.thumbPath == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.thumbPath);
        }
        // type goes to position 6 and barcodeType to 7, matching `type` then `barcode_type` in the
        // column list.
        statement.bindLong(6, value.type);
        statement.bindLong(7, value.barcodeType);
        statement.bindLong(8, value.color);
      }
    };
    this.__updateAdapterOfScanRecord = new EntityDeletionOrUpdateAdapter<ScanRecord>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included, and the row is chosen by the same id; a record
        // whose id has no row updates nothing.
        return "UPDATE OR ABORT `output` SET `id` = ?,`content` = ?,`date_time` = ?,`picturePath` = ?,`thumbPath` = ?,`type` = ?,`barcode_type` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScanRecord value) {
        statement.bindLong(1, value.id);
        if (value.text == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.text);
        }
        statement.bindLong(3, value.timestamp);
        if (value.picturePath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.picturePath);
        }
        if (value.thumbPath == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.thumbPath);
        }
        statement.bindLong(6, value.type);
        statement.bindLong(7, value.barcodeType);
        statement.bindLong(8, value.color);
        // Position 9 is the WHERE id; it repeats position 1, so the id column keeps its value.
        statement.bindLong(9, value.id);
      }
    };
  }

  @Override
  public LiveData<List<ScanRecord>> getAll() {
    final String _sql = "SELECT * FROM output ORDER BY date_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any change to the "output" table reruns call() and delivers the new list; the query object
    // is kept for the LiveData's life and released in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"output"}, false, new Callable<List<ScanRecord>>() {
      @Override
      public List<ScanRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run; a missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picturePath");
          final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBarcodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_type");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final List<ScanRecord> _result = new ArrayList<ScanRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScanRecord _item;
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final long _tmpDate_time;
            _tmpDate_time = _cursor.getLong(_cursorIndexOfDateTime);
            final String _tmpPicturePath;
            if (_cursor.isNull(_cursorIndexOfPicturePath)) {
              _tmpPicturePath = null;
            } else {
              _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
            }
            final String _tmpThumbPath;
            if (_cursor.isNull(_cursorIndexOfThumbPath)) {
              _tmpThumbPath = null;
            } else {
              _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpBarcode_type;
            _tmpBarcode_type = _cursor.getInt(_cursorIndexOfBarcodeType);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            // The constructor takes barcode type before type, the reverse of the column order, so
            // these two arguments must not be swapped.
            _item = new ScanRecord(_tmpContent,_tmpDate_time,_tmpPicturePath,_tmpThumbPath,_tmpBarcode_type,_tmpType,_tmpColor);
            final int _tmpId;
            // The constructor has no id parameter, so the key is read and assigned afterwards.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          // An empty table yields an empty list, not null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the shared query once the callable is collected, since call() may run many
        // times on it.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final ScanRecord code) {
    // Room throws here when called on the main thread unless the database was built to allow it.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid; with id 0 and an integer primary key this is the id SQLite
      // assigned.
      long _result = __insertionAdapterOfScanRecord.insertAndReturnId(code);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final List<Integer> selectedItems) {
    __db.assertNotMainThread();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM output WHERE id IN (");
    // For ids [3, 8] the SQL becomes `DELETE FROM output WHERE id IN (?,?)` with 3 at position 1
    // and 8 at 2; an empty list gives `IN ()`, which deletes nothing.
    final int _inputSize = selectedItems.size();
    // one "?" placeholder per id
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : selectedItems) {
      // A null element binds NULL, and `id = NULL` is never true, so it matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding is done first; if the delete throws, endTransaction runs without
    // setTransactionSuccessful and nothing is removed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScanRecord scanRecord) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is ignored here, so an id with no row
      // changes nothing and raises no error.
      __updateAdapterOfScanRecord.handle(scanRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ScanRecord getById(final int id) {
    final String _sql = "SELECT * FROM output WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotMainThread();
    // Stays null when no row has this id.
    ScanRecord _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picturePath");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBarcodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      // Only the first row is mapped; further rows with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpDate_time;
        _tmpDate_time = _cursor.getLong(_cursorIndexOfDateTime);
        final String _tmpPicturePath;
        if (_cursor.isNull(_cursorIndexOfPicturePath)) {
          _tmpPicturePath = null;
        } else {
          _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
        }
        final String _tmpThumbPath;
        if (_cursor.isNull(_cursorIndexOfThumbPath)) {
          _tmpThumbPath = null;
        } else {
          _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpBarcode_type;
        _tmpBarcode_type = _cursor.getInt(_cursorIndexOfBarcodeType);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        // Same argument order as in getAll: barcode type before type.
        _result = new ScanRecord(_tmpContent,_tmpDate_time,_tmpPicturePath,_tmpThumbPath,_tmpBarcode_type,_tmpType,_tmpColor);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query runs once; getAll instead keeps its query until finalize.
      _statement.release();
    }
  }
}
