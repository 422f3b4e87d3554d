package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.data.entity.HistoryEntry;

import b.t.f;
import b.t.k;
import b.t.m;
import b.t.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CodeDaoImpl implements CodeDao {
  public final k __db;

  public final f<HistoryEntry> __insertionAdapterOfHistoryEntry;

  public final p __preparedStmtOfUpdateFavourite;

  public CodeDaoImpl(final k __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntry = new f<HistoryEntry>(__db) {
      @Override
      public String b() {
        // nullif turns id 0 into NULL so the row id is generated; a nonzero id that already exists
        // aborts the insert.
        return "INSERT OR ABORT INTO `code` (`id`,`content`,`date_time`,`type`,`favourite`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void d(b.v.a.f statement, HistoryEntry value) {
        statement.C(1, value.id);
        if (value.content == null) {
          statement.s(2);
        } else {
          statement.l(2, value.content);
        }
        statement.C(3, value.dateTime);
        statement.C(4, value.type);
        statement.C(5, value.favourite);
      }
    };
    this.__preparedStmtOfUpdateFavourite = new p(__db) {
      @Override
      public String b() {
        final String _query = "UPDATE code SET favourite = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByIds(final List<Integer> selectedItems) {
    __db.b();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM code WHERE id IN (");
    final int _inputSize = selectedItems.size();
    // one "?" placeholder per id
    b.t.s.c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final b.v.a.f _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (Integer _item : selectedItems) {
      // A null id binds NULL, which never equals a stored id, so that position deletes nothing.
      if (_item == null) {
        _stmt.s(_argIndex);
      } else {
        _stmt.C(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.c();
    try {
      _stmt.n();
      __db.o();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateFavourite(final int favourite, final int id) {
    __db.b();
    final b.v.a.f _stmt = __preparedStmtOfUpdateFavourite.a();
    int _argIndex = 1;
    _stmt.C(_argIndex, favourite);
    _argIndex = 2;
    _stmt.C(_argIndex, id);
    __db.c();
    try {
      _stmt.n();
      __db.o();
    } finally {
      __db.g();
      // The shared prepared statement goes back to the pool after the transaction ends, whether it
      // committed or not.
      __preparedStmtOfUpdateFavourite.c(_stmt);
    }
  }

  @Override
  public LiveData<List<HistoryEntry>> getNotFavourites() {
    // Uses != 1 rather than = 0, so every favourite value except 1, including 2, is listed here.
    final String _sql = "SELECT * FROM code WHERE favourite != 1 ORDER BY date_time DESC";
    final m _statement = m.g(_sql, 0);
    return __db.e.b(new String[]{"code"}, false, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        final Cursor _cursor = b.t.s.b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.k.b.f.B(_cursor, "id");
          final int _cursorIndexOfContent = b.k.b.f.B(_cursor, "content");
          final int _cursorIndexOfDateTime = b.k.b.f.B(_cursor, "date_time");
          final int _cursorIndexOfType = b.k.b.f.B(_cursor, "type");
          final int _cursorIndexOfFavourite = b.k.b.f.B(_cursor, "favourite");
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
            // The constructor takes no id, so the row id is assigned to the field afterwards.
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
        // The statement is released only when the callable is collected, since the live query can
        // run it again after each change to code.
        _statement.m();
      }
    });
  }

  @Override
  public HistoryEntry getById(final int id) {
    final String _sql = "SELECT * FROM code WHERE id = ?";
    final m _statement = m.g(_sql, 1);
    int _argIndex = 1;
    _statement.C(_argIndex, id);
    __db.b();
    HistoryEntry _result = null;
    final Cursor _cursor = b.t.s.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b.k.b.f.B(_cursor, "id");
      final int _cursorIndexOfContent = b.k.b.f.B(_cursor, "content");
      final int _cursorIndexOfDateTime = b.k.b.f.B(_cursor, "date_time");
      final int _cursorIndexOfType = b.k.b.f.B(_cursor, "type");
      final int _cursorIndexOfFavourite = b.k.b.f.B(_cursor, "favourite");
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
      // Returns null when no row matches the id.
      return _result;
    } finally {
      _cursor.close();
      _statement.m();
    }
  }

  @Override
  public LiveData<List<HistoryEntry>> getFavourites() {
    // Together with the != 1 query this splits the table with no overlap: each row with a non-null
    // favourite appears in exactly one of the two lists.
    final String _sql = "SELECT * FROM code WHERE favourite = 1 ORDER BY date_time DESC";
    final m _statement = m.g(_sql, 0);
    return __db.e.b(new String[]{"code"}, false, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        final Cursor _cursor = b.t.s.b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.k.b.f.B(_cursor, "id");
          final int _cursorIndexOfContent = b.k.b.f.B(_cursor, "content");
          final int _cursorIndexOfDateTime = b.k.b.f.B(_cursor, "date_time");
          final int _cursorIndexOfType = b.k.b.f.B(_cursor, "type");
          final int _cursorIndexOfFavourite = b.k.b.f.B(_cursor, "favourite");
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
        _statement.m();
      }
    });
  }

  @Override
  public long insert(final HistoryEntry historyEntry) {
    __db.b();
    __db.c();
    try {
      // Marked successful only after the insert returns, so a failed insert rolls back.
      long _result = __insertionAdapterOfHistoryEntry.f(historyEntry);
      __db.o();
      return _result;
    } finally {
      __db.g();
    }
  }
}
