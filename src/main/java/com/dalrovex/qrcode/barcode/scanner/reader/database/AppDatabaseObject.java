/*
 * Keeps one Room database for the app, built lazily on the first getInstance call and exposing the
 * code and output DAOs. The builder registers the migration from schema version 4 to 5, so an
 * existing version 4 file is upgraded in place.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.dao.CodeDao;
import app.data.dao.OutputDao;

public abstract class AppDatabaseObject extends RoomDatabase {
    private static AppDatabaseObject instance;

    private static AppDatabaseObject buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabaseObject.class, "scanner-database")
                .addMigrations(migration4To5)
                .build();
    }

    /**
     * Synchronized so concurrent first calls build only one database; once it exists, the context
     * passed in later calls is ignored.
     */
    public static synchronized AppDatabaseObject getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public abstract CodeDao codeDao();
    public abstract OutputDao outputDao();

    // Version 5 adds the favourite flag to stored codes
    private static Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The default of 0 fills the new column for every row that already exists.
            database.execSQL("ALTER TABLE code ADD favourite INTEGER NOT NULL DEFAULT 0");
        }
    };
}
