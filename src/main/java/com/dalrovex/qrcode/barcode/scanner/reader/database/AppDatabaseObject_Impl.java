/*
 * Defines the SQLite schema for the `code` and `output` tables and hands out their data access
 * objects. createOpenHelper wraps a delegate in a RoomOpenHelper. On a fresh database the
 * delegate's createAllTables builds both tables and the master row. On open it stores the database
 * and starts the invalidation tracker, and onValidateSchema compares the live tables with the
 * expected columns. The two DAO getters lazily build one shared instance each, and clearAllTables
 * empties both tables in one transaction. The identity hash written in createAllTables is the same
 * string passed to the RoomOpenHelper constructor.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database;

import app.data.dao.CodeDao;
import app.data.dao.CodeDaoImpl;
import app.data.dao.OutputDao;
import app.data.dao.OutputDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-style database holding the `code` and `output` tables; the schema built here must match
 * what the validation step in onValidateSchema() expects.
 */
public final class AppDatabaseObject_Impl extends AppDatabaseObject {
  /**
   * Cached instance returned by outputDao(); volatile so a thread reading it outside the lock sees
   * a fully built object.
   */
  public volatile OutputDao _outputDao;

  /**
   * Cached instance returned by codeDao(), with the same volatile visibility rule as _outputDao.
   */
  public volatile CodeDao _codeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 6 given to the delegate is the schema version the helper compares with the version
    // stored in the database file.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `content` is the only nullable column in `code`; every other column is NOT NULL,
        // matching the notNull flags in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `code` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `favourite` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `output` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date_time` INTEGER NOT NULL, `picturePath` TEXT, `thumbPath` TEXT, `type` INTEGER NOT NULL, `barcode_type` INTEGER NOT NULL, `color` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single master row, so INSERT OR REPLACE overwrites the stored
        // hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b52c01177d83015793e7c5e2c0191f61')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped, and the registered callbacks are notified after
        // the drop has run.
        _db.execSQL("DROP TABLE IF EXISTS `code`");
        _db.execSQL("DROP TABLE IF EXISTS `output`");
        if (AppDatabaseObject_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabaseObject_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabaseObject_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabaseObject_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialized and before callbacks run, so both
        // work against the open database.
        AppDatabaseObject_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (AppDatabaseObject_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabaseObject_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabaseObject_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs just before validation in onValidateSchema(); keep this order so the check sees the
        // prepared database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column entry names its SQL type and whether it is NOT NULL, and `id` is marked as
        // the primary key column; these must mirror the CREATE TABLE statement in
        // createAllTables() exactly.
        final HashMap<String, TableInfo.Column> _columnsCode = new HashMap<String, TableInfo.Column>(5);
        _columnsCode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCode.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsCode.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, 1));
        _columnsCode.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsCode.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCode = new TableInfo("code", _columnsCode, _foreignKeysCode, _indicesCode);
        // TableInfo.read loads the actual definition of `code` from the open database, and equals
        // compares it with the expected column definitions, so any drift in type, nullability or
        // key fails here.
        final TableInfo _existingCode = TableInfo.read(_db, "code");
        // Returning on the first mismatch means a broken `code` table is reported without checking
        // `output`; the message prints expected and found side by side.
        if (! _infoCode.equals(_existingCode)) {
          return new RoomOpenHelper.ValidationResult(false, "code(com.dalrovex.qrcode.barcode.scanner.reader.database.Entity.Code).\n"
                  + " Expected:\n" + _infoCode + "\n"
                  + " Found:\n" + _existingCode);
        }
        final HashMap<String, TableInfo.Column> _columnsOutput = new HashMap<String, TableInfo.Column>(8);
        _columnsOutput.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOutput.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsOutput.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("picturePath", new TableInfo.Column("picturePath", "TEXT", false, 0, null, 1));
        _columnsOutput.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsOutput.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("barcode_type", new TableInfo.Column("barcode_type", "INTEGER", true, 0, null, 1));
        _columnsOutput.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutput = new TableInfo("output", _columnsOutput, _foreignKeysOutput, _indicesOutput);
        final TableInfo _existingOutput = TableInfo.read(_db, "output");
        if (! _infoOutput.equals(_existingOutput)) {
          return new RoomOpenHelper.ValidationResult(false, "output(com.dalrovex.qrcode.barcode.scanner.reader.database.Entity.Output).\n"
                  + " Expected:\n" + _infoOutput + "\n"
                  + " Found:\n" + _existingOutput);
        }
        // Reached only when both tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b52c01177d83015793e7c5e2c0191f61", "04de0880189cb784dbfda60c4f8b4367");
      // The configured factory builds the open helper; a missing context fails there with a clear
      // message.
      return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
          .name(config.name).callback(_openHelper).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `code` and `output` are tracked; with no shadow tables or views, a write to either
    // table notifies observers of that table name alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "code","output");
  }

  @Override
  public OutputDao outputDao() {
    // Double-checked locking: once built, the fast path skips the lock, and the second null check
    // inside the lock stops two threads that both saw null from building two instances.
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
  public CodeDao codeDao() {
    // Same lazy pattern as outputDao(), locking on the same monitor, so the two getters also wait
    // for each other while building.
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
  public void clearAllTables() {
    // Fails when called on the main thread, because deleting every row is blocking work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: endTransaction in finally commits only if
      // setTransactionSuccessful was reached, so a failure in the second delete rolls back the
      // first.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `code`");
      _db.execSQL("DELETE FROM `output`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Both DAOs map to empty lists, so neither needs a type converter.
    _typeConvertersMap.put(CodeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(OutputDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

}
