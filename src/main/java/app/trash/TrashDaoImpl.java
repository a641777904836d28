/*
 * Implements TrashDao with Room over the tran_bin_fm table. The constructor builds three reusable
 * statements on the same database: an insert-or-replace that writes all thirteen columns, a delete
 * keyed on _id, and a statement that empties the table. delete and insertAll hand their work to
 * CoroutinesRoom.execute, each inside its own transaction, and return whatever that call returns
 * for the given Continuation. getAll and searchByName run synchronously on the calling thread,
 * read every column by name from a cursor, and copy each row into a new FileInfoModel, largest
 * tran_time first.
 */
package app.trash;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.datastore.model.FileInfoModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TrashDaoImpl implements TrashDao {
    /**
     * Database that every adapter and query below is compiled against; it also supplies the
     * transactions opened in delete and insertAll.
     */
    private final RoomDatabase db;
    /**
     * Binds only the model's id, so a delete removes whichever row has that _id, whatever the
     * model's other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<FileInfoModel> deleteAdapter;
    /**
     * Writes a whole FileInfoModel per row; its placeholder order must match the column list in
     * createQuery.
     */
    private final EntityInsertionAdapter<FileInfoModel> insertAdapter;
    /**
     * Parameterless statement that deletes every row of tran_bin_fm.
     */
    private final SharedSQLiteStatement clearAdapter;

    public TrashDaoImpl(RoomDatabase database) {
        db = database;
        insertAdapter = new EntityInsertionAdapter<FileInfoModel>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of 0 when the model's id is 0. OR REPLACE makes
                // a row that collides with an existing key overwrite that row instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `tran_bin_fm` (`_id`,`_data`,`relative_path`,`restore_path`,`tran_time`,`size`,`mime_type`,`display_name`,`title`,`bucketId`,`bucketName`,`is_dir`,`is_transh`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FileInfoModel model) {
                // Placeholders are 1-based and follow the column order in createQuery, so _id is 1
                // and is_transh is 13. Reordering either side alone would store values in the
                // wrong columns.
                statement.bindLong(1, model.getId());
                // Each nullable string is bound as SQL NULL explicitly, because
                // SupportSQLiteStatement.bindString does not accept a null value.
                if (model.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model.getPath());
                }
                if (model.getRelativePath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, model.getRelativePath());
                }
                if (model.getTran_restorePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, model.getTran_restorePath());
                }
                // Numeric fields are bound directly as longs and have no null branch.
                statement.bindLong(5, model.getTran_time());
                statement.bindLong(6, model.getSize());
                if (model.getMimeType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, model.getMimeType());
                }
                if (model.getDisplayName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, model.getDisplayName());
                }
                if (model.getTitle() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, model.getTitle());
                }
                statement.bindLong(10, model.getBucketId());
                if (model.getBucketName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, model.getBucketName());
                }
                // Booleans are stored as 1 or 0; both read paths turn any non-zero value back into
                // true.
                statement.bindLong(12, (long) (model.isDir() ? 1 : 0));
                statement.bindLong(13, (long) (model.isTranshBean() ? 1 : 0));
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<FileInfoModel>(database) {
            @Override
            public String createQuery() {
                // A model that carries only the right id is enough to delete its row.
                return "DELETE FROM `tran_bin_fm` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement2, FileInfoModel model) {
                statement2.bindLong(1, model.getId());
            }
        };
        clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes no arguments and removes every trash row at once.
                return "DELETE FROM tran_bin_fm";
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to a string, long or boolean field,
     * so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Removes the row whose _id equals item.getId(). A missing row is not an error; handle returns
     * the affected count, which is discarded here, so callers cannot tell whether anything was
     * removed. The true flag asks Room to run the callable in a transaction context.
     */
    @Override
    public Object delete(final FileInfoModel item, Continuation<? super Unit> continuation) {
        // The work runs through CoroutinesRoom.execute with the Continuation. The transaction opens
        // with beginTransaction, is marked successful, and always ends in the finally block, so a
        // failure rolls back.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                db.beginTransaction();
                try {
                    deleteAdapter.handle(item);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<FileInfoModel> searchByName(String display_name) {
        FileInfoModel _tmpItem;
        int _tmpIs_transh;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tran_bin_fm where display_name like '%' || ? || '%' ORDER BY tran_time DESC ", 1);
        if (display_name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, display_name);
        }
        // Fails fast when called from a coroutine running a suspending Room transaction, where
        // this blocking read must not run.
        this.db.assertNotSuspendingTransaction();
        // With false the live cursor is returned without being copied into memory, which is why it
        // must be closed in the finally block.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop. A missing column throws
            // IllegalArgumentException instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
            final int _cursorIndexOfTranRestorePath = CursorUtil.getColumnIndexOrThrow(_cursor, "restore_path");
            final int _cursorIndexOfTranTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_time");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketId");
            final int _cursorIndexOfBucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketName");
            final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
            final int _cursorIndexOfIsTransh = CursorUtil.getColumnIndexOrThrow(_cursor, "is_transh");
            // Sized from the row count, so the list never grows while it fills; no matches give an
            // empty list, never null.
            final List<FileInfoModel> _result = new ArrayList<FileInfoModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A new model for each row; reusing one instance would make every entry in the
                // list the same object.
                _tmpItem = new FileInfoModel();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpItem.setId(_tmpId);
                final String _tmpPath;
                // A NULL column becomes a null field here, not an empty string.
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
                // Any non-zero stored value reads as true, so both 1 and 2 give isDir true.
                _tmpIsDir = _tmp != 0;
                _tmpItem.setDir(_tmpIsDir);
                final boolean _tmpTranshBean;
                _tmpIs_transh = _cursor.getInt(_cursorIndexOfIsTransh);
                // The same non-zero rule maps is_transh to the model's trash flag.
                _tmpTranshBean = _tmpIs_transh != 0;
                _tmpItem.setTranshBean(_tmpTranshBean);
                _result.add(_tmpItem);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to Room's shared pool both happen even if
            // mapping throws; _statement must not be touched after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FileInfoModel> getAll() {
        FileInfoModel _item;
        int _tmpIs_transh;
        // The query has zero arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tran_bin_fm ORDER BY tran_time DESC ", 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
            final int _cursorIndexOfTranRestorePath = CursorUtil.getColumnIndexOrThrow(_cursor, "restore_path");
            final int _cursorIndexOfTranTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_time");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketId");
            final int _cursorIndexOfBucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketName");
            final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
            final int _cursorIndexOfIsTransh = CursorUtil.getColumnIndexOrThrow(_cursor, "is_transh");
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
            _statement.release();
        }
    }

    /**
     * Writes every item in one transaction: if one insert throws, none of the rows are kept. An
     * empty array just commits an empty transaction. Rows whose _id already exists are replaced,
     * as the OR REPLACE query dictates.
     */
    @Override
    public Object insertAll(final FileInfoModel[] items, Continuation<? super  Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                db.beginTransaction();
                try {
                    // Binds and executes the one compiled insert statement once per array element,
                    // in array order.
                    insertAdapter.insert(items);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }
}
