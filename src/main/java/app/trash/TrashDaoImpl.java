package app.trash;

import a1.f_2;
import a1.g_2;
import a1.h_2;
import a1.m_2;
import a1.n_2;

import android.database.Cursor;

import androidx.room.g0_2;

import c1.c_2;

import com.android.datastore.model.FileInfoModel;

import d1.k_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO over tran_bin_fm. The column list and order must match between the insert binding
 * below and both cursor readers.
 */
public final class TrashDaoImpl implements TrashDao {
    private final g0_2 db;
    private final g_2<FileInfoModel> deleteAdapter;
    private final h_2<FileInfoModel> insertAdapter;
    private final n_2 clearAdapter;

    public TrashDaoImpl(g0_2 database) {
        db = database;
        insertAdapter = new h_2<FileInfoModel>(database) {
            @Override
            public String d() {
                // nullif(?, 0) turns id 0 into NULL so SQLite assigns a new _id. A nonzero id that
                // already exists replaces that row.
                return "INSERT OR REPLACE INTO `tran_bin_fm` (`_id`,`_data`,`relative_path`,`restore_path`,`tran_time`,`size`,`mime_type`,`display_name`,`title`,`bucketId`,`bucketName`,`is_dir`,`is_transh`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(k_2 statement, FileInfoModel model) {
                // Placeholder numbers are 1-based and follow the column list in d(). Adding or
                // reordering a column means changing both.
                statement.U(1, model.getId());
                // Nullable strings are bound with B, which fills the slot with NULL, because the
                // string binder is only given non-null values.
                if (model.getPath() == null) {
                    statement.B(2);
                } else {
                    statement.r(2, model.getPath());
                }
                if (model.getRelativePath() == null) {
                    statement.B(3);
                } else {
                    statement.r(3, model.getRelativePath());
                }
                if (model.getTran_restorePath() == null) {
                    statement.B(4);
                } else {
                    statement.r(4, model.getTran_restorePath());
                }
                statement.U(5, model.getTran_time());
                statement.U(6, model.getSize());
                if (model.getMimeType() == null) {
                    statement.B(7);
                } else {
                    statement.r(7, model.getMimeType());
                }
                if (model.getDisplayName() == null) {
                    statement.B(8);
                } else {
                    statement.r(8, model.getDisplayName());
                }
                if (model.getTitle() == null) {
                    statement.B(9);
                } else {
                    statement.r(9, model.getTitle());
                }
                statement.U(10, model.getBucketId());
                if (model.getBucketName() == null) {
                    statement.B(11);
                } else {
                    statement.r(11, model.getBucketName());
                }
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true.
                statement.U(12, (long) (model.isDir() ? 1 : 0));
                statement.U(13, (long) (model.isTranshBean() ? 1 : 0));
            }
        };
        deleteAdapter = new g_2<FileInfoModel>(database) {
            @Override
            public String d() {
                return "DELETE FROM `tran_bin_fm` WHERE `_id` = ?";
            }

            @Override
            public void g(k_2 statement2, FileInfoModel model) {
                // Deletion matches _id only. A model with id 0 that was never inserted matches no
                // row.
                statement2.U(1, model.getId());
            }
        };
        // The whole-table delete is built here but no method in this class uses it.
        clearAdapter = new n_2(database) {
            @Override
            public String d() {
                return "DELETE FROM tran_bin_fm";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object delete(final FileInfoModel item, Continuation<? super Unit> continuation) {
        // The work runs through f_2.b with the Continuation. The transaction opens with e, is
        // marked successful with D, and always ends with i in the finally block, so a failure
        // rolls back.
        return f_2.b(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                db.e();
                try {
                    deleteAdapter.h(item);
                    db.D();
                    return Unit.INSTANCE;
                } finally {
                    db.i();
                }
            }
        }, continuation);
    }

    @Override
    public List<FileInfoModel> searchByName(String display_name) {
        FileInfoModel _tmpItem;
        int _tmpIs_transh;
        // Substring search, newest first. The SQL concatenates the wildcards around the bound
        // value, so the value is never spliced into the query text.
        final m_2 _statement = m_2.k("SELECT * FROM tran_bin_fm where display_name like '%' || ? || '%' ORDER BY tran_time DESC ", 1);
        // When display_name is null the LIKE compares against NULL, which matches no row.
        if (display_name == null) {
            _statement.B(1);
        } else {
            _statement.r(1, display_name);
        }
        // This is the read path, which blocks the caller.
        this.db.d();
        final Cursor _cursor = c_2.b(db, _statement, false, null);
        try {
            // Column indexes are looked up once by name, before the loop, so the column order of
            // SELECT * does not matter.
            final int _cursorIndexOfId = c1.b_2.d(_cursor, "_id");
            final int _cursorIndexOfPath = c1.b_2.d(_cursor, "_data");
            final int _cursorIndexOfRelativePath = c1.b_2.d(_cursor, "relative_path");
            final int _cursorIndexOfTranRestorePath = c1.b_2.d(_cursor, "restore_path");
            final int _cursorIndexOfTranTime = c1.b_2.d(_cursor, "tran_time");
            final int _cursorIndexOfSize = c1.b_2.d(_cursor, "size");
            final int _cursorIndexOfMimeType = c1.b_2.d(_cursor, "mime_type");
            final int _cursorIndexOfDisplayName = c1.b_2.d(_cursor, "display_name");
            final int _cursorIndexOfTitle = c1.b_2.d(_cursor, "title");
            final int _cursorIndexOfBucketId = c1.b_2.d(_cursor, "bucketId");
            final int _cursorIndexOfBucketName = c1.b_2.d(_cursor, "bucketName");
            final int _cursorIndexOfIsDir = c1.b_2.d(_cursor, "is_dir");
            final int _cursorIndexOfIsTransh = c1.b_2.d(_cursor, "is_transh");
            // Capacity comes from the row count, and an empty table gives an empty list, not null.
            final List<FileInfoModel> _result = new ArrayList<FileInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _tmpItem = new FileInfoModel();
                final long _tmpId;
                // Numeric columns use getLong with no null check, so a NULL in them reads as 0.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpItem.setId(_tmpId);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _tmpItem.setPath(_tmpPath);
                final String _tmpRelativePath;
                if (_cursor.isNull(_cursorIndexOfRelativePath)) {
                    _tmpRelativePath = null;
                } else {
                    _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                }
                _tmpItem.setRelativePath(_tmpRelativePath);
                final String _tmpTran_restorePath;
                if (_cursor.isNull(_cursorIndexOfTranRestorePath)) {
                    _tmpTran_restorePath = null;
                } else {
                    _tmpTran_restorePath = _cursor.getString(_cursorIndexOfTranRestorePath);
                }
                _tmpItem.setTran_restorePath(_tmpTran_restorePath);
                final long _tmpTran_time;
                _tmpTran_time = _cursor.getLong(_cursorIndexOfTranTime);
                _tmpItem.setTran_time(_tmpTran_time);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _tmpItem.setSize(_tmpSize);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _tmpItem.setMimeType(_tmpMimeType);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _tmpItem.setDisplayName(_tmpDisplayName);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpItem.setTitle(_tmpTitle);
                final long _tmpBucketId;
                _tmpBucketId = _cursor.getLong(_cursorIndexOfBucketId);
                _tmpItem.setBucketId(_tmpBucketId);
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucketName)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucketName);
                }
                _tmpItem.setBucketName(_tmpBucketName);
                final boolean _tmpIsDir;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                _tmpIsDir = _tmp != 0;
                _tmpItem.setDir(_tmpIsDir);
                final boolean _tmpTranshBean;
                _tmpIs_transh = _cursor.getInt(_cursorIndexOfIsTransh);
                _tmpTranshBean = _tmpIs_transh != 0;
                _tmpItem.setTranshBean(_tmpTranshBean);
                _result.add(_tmpItem);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.N();
        }
    }

    @Override
    public List<FileInfoModel> getAll() {
        FileInfoModel _item;
        int _tmpIs_transh;
        // Same mapping as searchByName with no filter. Newest first by tran_time.
        final m_2 _statement = m_2.k("SELECT * FROM tran_bin_fm ORDER BY tran_time DESC ", 0);
        this.db.d();
        final Cursor _cursor = c_2.b(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = c1.b_2.d(_cursor, "_id");
            final int _cursorIndexOfPath = c1.b_2.d(_cursor, "_data");
            final int _cursorIndexOfRelativePath = c1.b_2.d(_cursor, "relative_path");
            final int _cursorIndexOfTranRestorePath = c1.b_2.d(_cursor, "restore_path");
            final int _cursorIndexOfTranTime = c1.b_2.d(_cursor, "tran_time");
            final int _cursorIndexOfSize = c1.b_2.d(_cursor, "size");
            final int _cursorIndexOfMimeType = c1.b_2.d(_cursor, "mime_type");
            final int _cursorIndexOfDisplayName = c1.b_2.d(_cursor, "display_name");
            final int _cursorIndexOfTitle = c1.b_2.d(_cursor, "title");
            final int _cursorIndexOfBucketId = c1.b_2.d(_cursor, "bucketId");
            final int _cursorIndexOfBucketName = c1.b_2.d(_cursor, "bucketName");
            final int _cursorIndexOfIsDir = c1.b_2.d(_cursor, "is_dir");
            final int _cursorIndexOfIsTransh = c1.b_2.d(_cursor, "is_transh");
            final List<FileInfoModel> _result = new ArrayList<FileInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _item = new FileInfoModel();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item.setPath(_tmpPath);
                final String _tmpRelativePath;
                if (_cursor.isNull(_cursorIndexOfRelativePath)) {
                    _tmpRelativePath = null;
                } else {
                    _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                }
                _item.setRelativePath(_tmpRelativePath);
                final String _tmpTran_restorePath;
                if (_cursor.isNull(_cursorIndexOfTranRestorePath)) {
                    _tmpTran_restorePath = null;
                } else {
                    _tmpTran_restorePath = _cursor.getString(_cursorIndexOfTranRestorePath);
                }
                _item.setTran_restorePath(_tmpTran_restorePath);
                final long _tmpTran_time;
                _tmpTran_time = _cursor.getLong(_cursorIndexOfTranTime);
                _item.setTran_time(_tmpTran_time);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setSize(_tmpSize);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.setMimeType(_tmpMimeType);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final long _tmpBucketId;
                _tmpBucketId = _cursor.getLong(_cursorIndexOfBucketId);
                _item.setBucketId(_tmpBucketId);
                final String _tmpBucketName;
                if (_cursor.isNull(_cursorIndexOfBucketName)) {
                    _tmpBucketName = null;
                } else {
                    _tmpBucketName = _cursor.getString(_cursorIndexOfBucketName);
                }
                _item.setBucketName(_tmpBucketName);
                final boolean _tmpIsDir;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                _tmpIsDir = _tmp != 0;
                _item.setDir(_tmpIsDir);
                final boolean _tmpTranshBean;
                _tmpIs_transh = _cursor.getInt(_cursorIndexOfIsTransh);
                _tmpTranshBean = _tmpIs_transh != 0;
                _item.setTranshBean(_tmpTranshBean);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.N();
        }
    }

    @Override
    public Object insertAll(final FileInfoModel[] items, Continuation<? super  Unit> continuation) {
        // Same transaction pattern as delete, so the whole batch commits together or not at all.
        return f_2.b(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                db.e();
                try {
                    // Each element runs the INSERT OR REPLACE above. An empty array commits an
                    // empty transaction.
                    insertAdapter.h(items);
                    db.D();
                    return Unit.INSTANCE;
                } finally {
                    db.i();
                }
            }
        }, continuation);
    }
}
