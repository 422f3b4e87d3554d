package com.dalrovex.qrcode.barcode.scanner.reader.database;

import android.content.Context;

import app.data.dao.CodeDao;
import app.data.dao.CodeDaoImpl;
import app.data.dao.OutputDao;
import app.data.dao.OutputDaoImpl;

import b.t.j;
import b.t.l;
import b.t.s.d_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Room-style database holding the `code` and `output` tables; the schema built here must match
 * what the validation step in g() expects.
 */
public final class AppDatabaseObject_Impl extends AppDatabaseObject {
  public volatile OutputDao _outputDao;

  public volatile CodeDao _codeDao;

  @Override
  public b.v.a.c_2 f(b.t.c_2 config) {
    // Schema version 6 is passed to the open helper; changing a table without raising it leaves
    // existing installs failing validation.
    final l _openHelper = new l(config, new l.a_2(6) {
      @Override
      public void a(b.v.a.b_2 _db) {
        _db.j("CREATE TABLE IF NOT EXISTS `code` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `favourite` INTEGER NOT NULL)");
        _db.j("CREATE TABLE IF NOT EXISTS `output` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date_time` INTEGER NOT NULL, `picturePath` TEXT, `thumbPath` TEXT, `type` INTEGER NOT NULL, `barcode_type` INTEGER NOT NULL, `color` INTEGER NOT NULL)");
        _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to the helper below, or
        // an opened database is treated as having a different schema.
        _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b52c01177d83015793e7c5e2c0191f61')");
      }

      @Override
      public void b(b.v.a.b_2 _db) {
        // Drops both tables, so every stored row is lost when this path runs.
        _db.j("DROP TABLE IF EXISTS `code`");
        _db.j("DROP TABLE IF EXISTS `output`");
        if (AppDatabaseObject_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabaseObject_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void c(b.v.a.b_2 _db) {
        if (AppDatabaseObject_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabaseObject_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void d(b.v.a.b_2 _db) {
        // The open database is stored before callbacks run, so callbacks can already use it
        // through this object.
        AppDatabaseObject_Impl.this.a = _db;
        l(_db);
        if (AppDatabaseObject_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabaseObject_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(b.v.a.b_2 _db) {
      }

      @Override
      public void f(b.v.a.b_2 _db) {
        // Runs just before validation in g(); keep this order so the check sees the prepared
        // database.
        b.t.s.b_2.a(_db);
      }

      @Override
      public l.b_2 g(b.v.a.b_2 _db) {
        // Each column entry names its SQL type and whether it is NOT NULL, and `id` is marked as
        // the primary key column; these must mirror the CREATE TABLE statement in a() exactly.
        final HashMap<String, d_2.a_2> _columnsCode = new HashMap<String, d_2.a_2>(5);
        _columnsCode.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCode.put("content", new d_2.a_2("content", "TEXT", false, 0, null, 1));
        _columnsCode.put("date_time", new d_2.a_2("date_time", "INTEGER", true, 0, null, 1));
        _columnsCode.put("type", new d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsCode.put("favourite", new d_2.a_2("favourite", "INTEGER", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysCode = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesCode = new HashSet<d_2.d_3>(0);
        final d_2 _infoCode = new d_2("code", _columnsCode, _foreignKeysCode, _indicesCode);
        final d_2 _existingCode = d_2.a(_db, "code");
        // A mismatch returns a failure result with both schemas in the message instead of throwing
        // here; checking stops at the first table that differs.
        if (! _infoCode.equals(_existingCode)) {
          return new l.b_2(false, "code(com.dalrovex.qrcode.barcode.scanner.reader.database.Entity.Code).\n"
                  + " Expected:\n" + _infoCode + "\n"
                  + " Found:\n" + _existingCode);
        }
        final HashMap<String, d_2.a_2> _columnsOutput = new HashMap<String, d_2.a_2>(8);
        _columnsOutput.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsOutput.put("content", new d_2.a_2("content", "TEXT", false, 0, null, 1));
        _columnsOutput.put("date_time", new d_2.a_2("date_time", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("picturePath", new d_2.a_2("picturePath", "TEXT", false, 0, null, 1));
        _columnsOutput.put("thumbPath", new d_2.a_2("thumbPath", "TEXT", false, 0, null, 1));
        _columnsOutput.put("type", new d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("barcode_type", new d_2.a_2("barcode_type", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("color", new d_2.a_2("color", "INTEGER", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysOutput = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesOutput = new HashSet<d_2.d_3>(0);
        final d_2 _infoOutput = new d_2("output", _columnsOutput, _foreignKeysOutput, _indicesOutput);
        final d_2 _existingOutput = d_2.a(_db, "output");
        if (! _infoOutput.equals(_existingOutput)) {
          return new l.b_2(false, "output(com.dalrovex.qrcode.barcode.scanner.reader.database.Entity.Output).\n"
                  + " Expected:\n" + _infoOutput + "\n"
                  + " Found:\n" + _existingOutput);
        }
        // Reached only when both tables match their expected shape.
        return new l.b_2(true, null);
      }
    }, "b52c01177d83015793e7c5e2c0191f61", "04de0880189cb784dbfda60c4f8b4367");
      Context context = config.b;
      String name = config.c;
      // The null check runs after the helper is built but before the factory is used, so a missing
      // context fails with a clear message.
      if (context == null) {
          throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      }
      // the configured factory is expected to be the framework one
      b.v.a.g.c_2 factory = (b.v.a.g.c_2) config.a;
      return new b.v.a.g.b_2(context, name, _openHelper, false);
  }

  @Override
  public j e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table name used for invalidation tracking; a new table must be added here too.
    return new j(this, _shadowTablesMap, _viewTables, "code","output");
  }

  @Override
  public OutputDao getOutputDao() {
    // Double-checked lazy creation: the volatile field allows a lock-free fast path, and the
    // second check under the lock keeps two threads from creating two DAOs.
    if (_outputDao != null) {
      return _outputDao;
    } else {
      synchronized(this) {
        if(_outputDao == null) {
          _outputDao = new OutputDaoImpl(this);
        }
        return _outputDao;
      }
    }
  }

  @Override
  public CodeDao getCodeDao() {
    if (_codeDao != null) {
      return _codeDao;
    } else {
      synchronized(this) {
        if(_codeDao == null) {
          _codeDao = new CodeDaoImpl(this);
        }
        return _codeDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CodeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(OutputDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

}
