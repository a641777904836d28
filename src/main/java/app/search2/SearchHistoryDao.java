/*
 * Declares search history storage: suspending insert and delete-all calls, plus a Flow of the
 * stored entries.
 */
package app.search2;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface SearchHistoryDao {
    Object deleteAll(Continuation<? super Unit> continuation);

    Flow<List<SearchHistory>> observeAll();

    Object insertAll(SearchHistory[] searchHistoryArr, Continuation<? super Unit> continuation);
}
