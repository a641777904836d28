/*
 * Implements Room's concrete database for one table, tran_bin_fm, at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema, then hands it to the configured SQLite open helper factory. onOpen stores the live
 * connection and starts the invalidation tracker that watches tran_bin_fm. The DAO is created
 * lazily against this instance, and clearAllTables empties the table, checkpoints the write-ahead
 * log and compacts the file.
 */
package com.transsion.brinolia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.trash.TrashDao;
import app.trash.TrashDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TranDataBase_Impl extends TranDataBase {
  /**
   * The field is volatile so that the unlocked null check in getFileInfoDao sees a fully built DAO
   * published by another thread.
   */
  private volatile TrashDao fileInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version 1 given here must match the file on disk, and the two hash strings passed after
    // the delegate are checked against the stored identity hash to detect an unexpected schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every column is NOT NULL and _id autoincrements; this statement must stay in step with
        // onValidateSchema, or opening an existing file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tran_bin_fm` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_data` TEXT NOT NULL, `relative_path` TEXT NOT NULL, `restore_path` TEXT NOT NULL, `tran_time` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `title` TEXT NOT NULL, `bucketId` INTEGER NOT NULL, `bucketName` TEXT NOT NULL, `is_dir` INTEGER NOT NULL, `is_transh` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash in the master table, and later opens compare against
        // that stored value.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b4921bb14ea055053331459a632ed20')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Room calls this on a destructive migration; registered callbacks are told afterwards so
        // they can react to the lost rows.
        db.execSQL("DROP TABLE IF EXISTS `tran_bin_fm`");
        if (TranDataBase_Impl.this.mCallbacks != null) {
          int _size = TranDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (TranDataBase_Impl.this.mCallbacks != null) {
          int _size = TranDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection must be stored before the tracker starts and before the user callbacks
        // run, so that code inside those callbacks can already query through this database.
        TranDataBase_Impl.this.mDatabase = db;
        TranDataBase_Impl.this.internalInitInvalidationTracker(db);
        if (TranDataBase_Impl.this.mCallbacks != null) {
          int _size = TranDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before a migration so that the migration's SQL does not fire
        // them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Builds the expected shape of tran_bin_fm: 13 columns, all with notNull set to true, and
        // only _id at primary-key position 1 while the rest are 0.
        final HashMap<String, TableInfo.Column> _columnsTranBinFm = new HashMap<String, TableInfo.Column>(13);
        _columnsTranBinFm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTranBinFm.put("_data", new TableInfo.Column("_data", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("relative_path", new TableInfo.Column("relative_path", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("restore_path", new TableInfo.Column("restore_path", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("tran_time", new TableInfo.Column("tran_time", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("bucketId", new TableInfo.Column("bucketId", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("bucketName", new TableInfo.Column("bucketName", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("is_dir", new TableInfo.Column("is_dir", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("is_transh", new TableInfo.Column("is_transh", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranBinFm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranBinFm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranBinFm = new TableInfo("tran_bin_fm", _columnsTranBinFm, _foreignKeysTranBinFm, _indicesTranBinFm);
        final TableInfo _existingTranBinFm = TableInfo.read(db, "tran_bin_fm");
        // Any difference, such as a missing column or one that allows null, fails the open with a
        // message listing the expected and found schemas.
        if (!_infoTranBinFm.equals(_existingTranBinFm)) {
          return new RoomOpenHelper.ValidationResult(false, "tran_bin_fm(com.android.datastore.model.FileInfoModel).\n"
                  + " Expected:\n" + _infoTranBinFm + "\n"
                  + " Found:\n" + _existingTranBinFm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7b4921bb14ea055053331459a632ed20", "22b57ed5d94bd570675e4df98440b2a3");
    // The database name comes from the config, which is the path given to Room.databaseBuilder, so
    // the file lands where that path points.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _db = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or view tables exist, so only writes to tran_bin_fm notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tran_bin_fm");
  }

  @Override
  public void clearAllTables() {
    // Room 2.6 asks every database for this: it empties tran_bin_fm in one transaction.
    super.assertNotMainThread();
    // Getting the writable database opens it, running the create or migrate callbacks first if
    // they are needed.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tran_bin_fm`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction whether or not the delete succeeded, and it forces the
      // write-ahead log into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so compaction is skipped while an outer
      // transaction is still open, for example when this is called from within runInTransaction.
      if (!super.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converter classes the DAO needs, so Room can check at build time that they
    // were supplied to the builder.
    _typeConvertersMap.put(TrashDao.class, TrashDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because no automatic migrations are defined for this schema.
    return Arrays.asList();
  }

  @Override
  public TrashDao getFileInfoDao() {
    // Uses double-checked locking: the fast path skips the lock once the DAO exists, and the
    // second check inside the lock stops two threads from each building one.
    if (fileInfoDao != null) {
      return fileInfoDao;
    } else {
      synchronized(this) {
        if(fileInfoDao == null) {
          fileInfoDao = new TrashDaoImpl(this);
        }
        return fileInfoDao;
      }
    }
  }
}
