package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.data.entity.ScanRecord;

import b.t.e;
import b.t.f;
import b.t.k;
import b.t.m;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OutputDaoImpl implements OutputDao {
  public final k __db;

  public final f<ScanRecord> __insertionAdapterOfScanRecord;

  public final e<ScanRecord> __updateAdapterOfScanRecord;

  public OutputDaoImpl(final k __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanRecord = new f<ScanRecord>(__db) {
      @Override
      public String b() {
        // A zero id becomes NULL through nullif, so SQLite assigns a fresh rowid; any nonzero id
        // is inserted as given and aborts if that id already exists.
        return "INSERT OR ABORT INTO `output` (`id`,`content`,`date_time`,`picturePath`,`thumbPath`,`type`,`barcode_type`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void d(b.v.a.f statement, ScanRecord value) {
        statement.C(1, value.id);
        if (value.content == null) {
          statement.s(2);
        } else {
          statement.l(2, value.content);
        }
        statement.C(3, value.dateTime);
        if (value.picturePath == null) {
          statement.s(4);
        } else {
          statement.l(4, value.picturePath);
        }
        if (value.thumbPath == null) {
          statement.s(5);
        } else {
          statement.l(5, value.thumbPath);
        }
        statement.C(6, value.type);
        statement.C(7, value.barcodeType);
        statement.C(8, value.color);
      }
    };
    this.__updateAdapterOfScanRecord = new e<ScanRecord>(__db) {
      @Override
      public String b() {
        // The id is bound twice, once for SET and once for WHERE, so a row can only be rewritten
        // under the id it already has.
        return "UPDATE OR ABORT `output` SET `id` = ?,`content` = ?,`date_time` = ?,`picturePath` = ?,`thumbPath` = ?,`type` = ?,`barcode_type` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      public void d(b.v.a.f statement, ScanRecord value) {
        statement.C(1, value.id);
        if (value.content == null) {
          statement.s(2);
        } else {
          statement.l(2, value.content);
        }
        statement.C(3, value.dateTime);
        if (value.picturePath == null) {
          statement.s(4);
        } else {
          statement.l(4, value.picturePath);
        }
        if (value.thumbPath == null) {
          statement.s(5);
        } else {
          statement.l(5, value.thumbPath);
        }
        statement.C(6, value.type);
        statement.C(7, value.barcodeType);
        statement.C(8, value.color);
        // Parameter 9 repeats the id for the WHERE clause; the update matches nothing if the
        // record was never inserted.
        statement.C(9, value.id);
      }
    };
  }

  @Override
  public LiveData<List<ScanRecord>> getAll() {
    final String _sql = "SELECT * FROM output ORDER BY date_time DESC";
    final m _statement = m.g(_sql, 0);
    // The list is newest first by date_time and is refilled whenever the output table is written.
    return __db.e.b(new String[]{"output"}, false, new Callable<List<ScanRecord>>() {
      @Override
      public List<ScanRecord> call() throws Exception {
        // This runs again each time the output table changes, and each run opens and closes its
        // own cursor.
        final Cursor _cursor = b.t.s.b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.k.b.f.B(_cursor, "id");
          final int _cursorIndexOfContent = b.k.b.f.B(_cursor, "content");
          final int _cursorIndexOfDateTime = b.k.b.f.B(_cursor, "date_time");
          final int _cursorIndexOfPicturePath = b.k.b.f.B(_cursor, "picturePath");
          final int _cursorIndexOfThumbPath = b.k.b.f.B(_cursor, "thumbPath");
          final int _cursorIndexOfType = b.k.b.f.B(_cursor, "type");
          final int _cursorIndexOfBarcodeType = b.k.b.f.B(_cursor, "barcode_type");
          final int _cursorIndexOfColor = b.k.b.f.B(_cursor, "color");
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
            // the arguments must not be reordered to match the columns.
            _item = new ScanRecord(_tmpContent,_tmpDate_time,_tmpPicturePath,_tmpThumbPath,_tmpBarcode_type,_tmpType,_tmpColor);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The id is not a constructor argument and is set after construction, so every loaded
            // record carries its row id.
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
        // The shared query statement is released only when this callable is collected, because the
        // live query may re-run it at any time until then.
        _statement.m();
      }
    });
  }

  @Override
  public long insert(final ScanRecord code) {
    // Returns the new row id; for a record with id 0 this is the id SQLite generated.
    __db.b();
    __db.c();
    try {
      long _result = __insertionAdapterOfScanRecord.f(code);
      // Marking success before the finally block commits the insert; an exception skips this and
      // the transaction rolls back.
      __db.o();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteByIds(final List<Integer> selectedItems) {
    __db.b();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM output WHERE id IN (");
    final int _inputSize = selectedItems.size();
    // one "?" placeholder per id
    b.t.s.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final b.v.a.f _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (Integer _item : selectedItems) {
      // A null id binds NULL, which matches no row because NULL is never equal to any id.
      if (_item == null) {
        _stmt.s(_argIndex);
      } else {
        _stmt.C(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The transaction starts after the arguments are bound, so a failure while binding leaves no
    // transaction open.
    __db.c();
    try {
      _stmt.n();
      __db.o();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update(final ScanRecord scanRecord) {
    __db.b();
    __db.c();
    try {
      final b.v.a.f _stmt = __updateAdapterOfScanRecord.a();
      try {
        __updateAdapterOfScanRecord.d(_stmt, scanRecord);
        _stmt.n();
      } finally {
        // The pooled statement is released even when execution throws, so later updates can reuse
        // it.
        __updateAdapterOfScanRecord.c(_stmt);
      }
      __db.o();
    } finally {
      __db.g();
    }
  }

  @Override
  public ScanRecord getById(final int id) {
    final String _sql = "SELECT * FROM output WHERE id = ?";
    final m _statement = m.g(_sql, 1);
    _statement.C(1, id);
    __db.b();
    // Stays null when no row has the id, so callers must handle a null result.
    ScanRecord _result = null;
    final Cursor _cursor = b.t.s.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b.k.b.f.B(_cursor, "id");
      final int _cursorIndexOfContent = b.k.b.f.B(_cursor, "content");
      final int _cursorIndexOfDateTime = b.k.b.f.B(_cursor, "date_time");
      final int _cursorIndexOfPicturePath = b.k.b.f.B(_cursor, "picturePath");
      final int _cursorIndexOfThumbPath = b.k.b.f.B(_cursor, "thumbPath");
      final int _cursorIndexOfType = b.k.b.f.B(_cursor, "type");
      final int _cursorIndexOfBarcodeType = b.k.b.f.B(_cursor, "barcode_type");
      final int _cursorIndexOfColor = b.k.b.f.B(_cursor, "color");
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
        _result = new ScanRecord(_tmpContent,_tmpDate_time,_tmpPicturePath,_tmpThumbPath,_tmpBarcode_type,_tmpType,_tmpColor);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
      }
      return _result;
    } finally {
      _cursor.close();
      // The one-shot query statement is released after the cursor closes, on both success and
      // failure.
      _statement.m();
    }
  }
}
