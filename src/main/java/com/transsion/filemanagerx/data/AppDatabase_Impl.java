/*
 * Implements AppDatabase for Room: Room.databaseBuilder finds this class by the _Impl suffix and
 * calls createOpenHelper, whose delegate creates, drops, opens and checks the schema. The identity
 * hash written into room_master_table lets Room tell on open whether the stored schema matches
 * this code. The invalidation tracker watches search_history for observers, and the DAO is built
 * lazily, once per database.
 */
package com.transsion.filemanagerx.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.search2.SearchHistoryDao;
import app.search2.SearchHistoryDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room schema version 1 of AppDatabase, as Room's annotation processor writes it: the single table
 * search_history (search_word primary key, search_time).
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Stored when the database is created and compared with the stored row on every open; a
     * mismatch makes Room refuse the database.
     */
    private static final String IDENTITY_HASH = "3f6a9d1c2b7e4a5f8c0d1e2f3a4b5c6d";

    private volatile SearchHistoryDao searchHistoryDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Version 1 of the schema: RoomOpenHelper compares it with the file's version to choose
        // between creating, migrating or plain opening. It accepts either this identity hash or
        // the second, legacy hash passed after the delegate.
        final RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // search_word as primary key allows one row per word; both columns are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`search_word` TEXT NOT NULL, `search_time` INTEGER NOT NULL, PRIMARY KEY(`search_word`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // One master row, id 42, holds the hash; OR REPLACE keeps it a single row when it
                // is written again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Used by destructive migration: the table goes, then each registered callback
                // hears onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `search_history`");
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker starts, since the tracker works on the open
                // database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
                // The fourth argument is the primary-key position: 1 puts search_word first in the
                // key, and 0 leaves search_time out of it.
                columns.put("search_word", new TableInfo.Column("search_word", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo expected = new TableInfo("search_history", columns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo existing = TableInfo.read(db, "search_history");
                // Compares columns by name, type, NOT NULL and key position, with no foreign keys
                // or indices expected. On a mismatch Room refuses to open, with this message
                // naming the entity app.search2.SearchHistory.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_history(app.search2.SearchHistory).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, "9c1e5b7a3d2f4e6a8b0c1d2e3f4a5b6c");
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        // The configured factory builds the helper; the file takes config.name, and this callback
        // runs on create, open and version change.
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // There are no shadow tables or views, so only changes to search_history reach observers.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "search_history");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `search_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so cleanup happens even if the delete fails: a full WAL checkpoint,
            // then VACUUM to shrink the file, which is skipped inside a transaction because SQLite
            // refuses VACUUM there.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // Lists the type converters the DAO says it needs.
        typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
        return typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        // Fast path without locking; the volatile field makes a DAO built on another thread
        // visible.
        if (searchHistoryDao != null) {
            return searchHistoryDao;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads can't each build a DAO.
            if (searchHistoryDao == null) {
                searchHistoryDao = new SearchHistoryDaoImpl(this);
            }
            return searchHistoryDao;
        }
    }
}
