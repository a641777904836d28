/*
 * Room-backed implementation of the search history DAO over a search_history table with
 * search_word and search_time columns. Inserts use INSERT OR REPLACE, and deleteAll clears every
 * row. Both run through CoroutinesRoom.execute inside an explicit transaction. observeAll returns
 * a Flow that runs a query for the 20 rows with the highest time, newest first. Room re-runs that
 * query whenever the search_history table is invalidated, so writes made here push a fresh list to
 * collectors.
 */
package app.search2;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAdapter;
    private final EntityInsertionAdapter<SearchHistory> insertionAdapter;

    public SearchHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        // Placeholders are bound in column order: 1 for the word and 2 for the time.
        this.insertionAdapter = new EntityInsertionAdapter<SearchHistory>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `search_history` (`search_word`,`search_time`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistory value) {
                // A null word is written as SQL NULL rather than passed to bindString.
                if (value.getSearchWord() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getSearchWord());
                }
                statement.bindLong(2, value.getSearchTime());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM search_history";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final SearchHistory[] values, Continuation<? super Unit> continuation) {
        // The explicit begin/end pair commits the whole array together. If any insert throws,
        // endTransaction runs without setTransactionSuccessful and the batch rolls back.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(values);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared DELETE statement is acquired before the transaction and released in
                // finally after endTransaction, so it returns to the adapter even when the delete
                // throws.
                SupportSQLiteStatement acquire = deleteAdapter.acquire();
                database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAdapter.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<SearchHistory>> observeAll() {
        // The query has no bind arguments, hence 0. It is acquired once per observeAll call and
        // reused by every re-run of the callable below.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM search_history ORDER BY search_time DESC LIMIT 20", 0);
        // false runs the read outside a transaction. The table name array is what Room watches to
        // decide when to re-run call.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"search_history"}, new Callable<List<SearchHistory>>() {
            @Override
            public List<SearchHistory> call() throws Exception {
                Cursor query = DBUtil.query(database, acquire, false, null);
                try {
                    // Indexes are resolved by name once, before the loop. A missing column throws
                    // instead of reading the wrong field.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "search_word");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "search_time");
                    // getCount only sizes the list. An empty result yields an empty list, not
                    // null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // A NULL word reads back as null, mirroring how bind writes it.
                        arrayList.add(new SearchHistory(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // Ties the release of the acquired query to the lifetime of this callable, since every
            // re-run of call reuses it.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }
}
