package com.transsion.brinolia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.trash.TrashDao;
import app.trash.TrashDaoImpl;

import d1.g_2;
import d1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room schema version 1 with the single table tran_bin_fm. The identity hash written in the create
 * step must stay equal to the first hash passed to RoomOpenHelper; otherwise opening an existing
 * file fails the identity check.
 */
public final class TranDataBase_Impl extends TranDataBase {
  private volatile TrashDao fileInfoDao;

  @Override
  protected h_2 h(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(final g_2 db) {
        // All 13 columns are NOT NULL. Only _id has a default, through AUTOINCREMENT. The column
        // list must match the validation map below in name, type, nullability and primary-key
        // position.
        db.q("CREATE TABLE IF NOT EXISTS `tran_bin_fm` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_data` TEXT NOT NULL, `relative_path` TEXT NOT NULL, `restore_path` TEXT NOT NULL, `tran_time` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `title` TEXT NOT NULL, `bucketId` INTEGER NOT NULL, `bucketName` TEXT NOT NULL, `is_dir` INTEGER NOT NULL, `is_transh` INTEGER NOT NULL)");
        db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash that Room compares on every open.
        db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b4921bb14ea055053331459a632ed20')");
      }

      @Override
      public void b(final g_2 db) {
        // Dropping the table discards every trash record. Registered callbacks are then notified
        // of the destructive migration.
        db.q("DROP TABLE IF EXISTS `tran_bin_fm`");
        if (TranDataBase_Impl.this.h != null) {
          int _size = TranDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(final g_2 db) {
        if (TranDataBase_Impl.this.h != null) {
          int _size = TranDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // The open database is stored before the invalidation tracker is initialised with it, and
        // before callbacks run.
        TranDataBase_Impl.this.a = db;
        TranDataBase_Impl.this.w(db);
        if (TranDataBase_Impl.this.h != null) {
          int _size = TranDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            TranDataBase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        c1.c_2.a(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(final g_2 db) {
        // Expected shape of tran_bin_fm, with 13 entries. Here _id is the only primary-key column
        // (position 1) and every column is non-null.
        final HashMap<String, c1.f_2.a_2> _columnsTranBinFm = new HashMap<String, c1.f_2.a_2>(13);
        _columnsTranBinFm.put("_id", new c1.f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsTranBinFm.put("_data", new c1.f_2.a_2("_data", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("relative_path", new c1.f_2.a_2("relative_path", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("restore_path", new c1.f_2.a_2("restore_path", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("tran_time", new c1.f_2.a_2("tran_time", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("size", new c1.f_2.a_2("size", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("mime_type", new c1.f_2.a_2("mime_type", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("display_name", new c1.f_2.a_2("display_name", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("title", new c1.f_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("bucketId", new c1.f_2.a_2("bucketId", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("bucketName", new c1.f_2.a_2("bucketName", "TEXT", true, 0, null, 1));
        _columnsTranBinFm.put("is_dir", new c1.f_2.a_2("is_dir", "INTEGER", true, 0, null, 1));
        _columnsTranBinFm.put("is_transh", new c1.f_2.a_2("is_transh", "INTEGER", true, 0, null, 1));
        final HashSet<c1.f_2.b_2> _foreignKeysTranBinFm = new HashSet<c1.f_2.b_2>(0);
        final HashSet<c1.f_2.d_2> _indicesTranBinFm = new HashSet<c1.f_2.d_2>(0);
        final c1.f_2 _infoTranBinFm = new c1.f_2("tran_bin_fm", _columnsTranBinFm, _foreignKeysTranBinFm, _indicesTranBinFm);
        final c1.f_2 _existingTranBinFm = c1.f_2.a(db, "tran_bin_fm");
        // A mismatch fails validation and reports the expected and found schemas, instead of
        // letting queries run against a different layout.
        if (!_infoTranBinFm.equals(_existingTranBinFm)) {
          return new RoomOpenHelper.ValidationResult(false, "tran_bin_fm(com.android.datastore.model.FileInfoModel).\n"
                  + " Expected:\n" + _infoTranBinFm + "\n"
                  + " Found:\n" + _existingTranBinFm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7b4921bb14ea055053331459a632ed20", "22b57ed5d94bd570675e4df98440b2a3");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final h_2 _db = config.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // tran_bin_fm is the only table watched for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tran_bin_fm");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TrashDao.class, TrashDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends b1.a_2>> p() {
    final HashSet<Class<? extends b1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends b1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<b1.b_2> j(
      final Map<Class<? extends b1.a_2>, b1.a_2> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so any version change needs an explicit migration or falls
    // back to destructive recreation.
    return Arrays.asList();
  }

  @Override
  public TrashDao getFileInfoDao() {
    // Double-checked lazy creation. The volatile field lets the unsynchronized first read see a
    // fully built DAO, so only one instance is created.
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
