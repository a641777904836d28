/*
 * Saves, observes and clears search terms through the app database's search history DAO. Each call
 * fetches the database instance again, and a null instance makes the call do nothing. Exceptions
 * are printed rather than thrown, so callers get no failure signal.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.search2.SearchHistory
import appcontext.ctx
import com.transsion.filemanagerx.data.AppDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flowOn

class SearchHistoryRepository(
    private val dispatcher: CoroutineDispatcher
) {
    suspend fun insertHistory(query: String) {
        try {
            // Each query is stored together with the current time in milliseconds.
            AppDatabase.getInstance(ctx())
                ?.searchHistoryDao()
                ?.insertAll(
                    arrayOf(SearchHistory(query, System.currentTimeMillis()))
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun observeHistory(): LiveData<List<SearchHistory>> {
        AppDatabase.getInstance(ctx())?.let {
            try {
                return it
                    .searchHistoryDao()
                    .observeAll()
                    .flowOn(dispatcher)
                    .asLiveData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This fallback is used when the database is missing or building the flow throws. It is a
        // LiveData holding an empty list that never changes.
        return MutableLiveData(emptyList())
    }

    suspend fun deleteSearchWord(){
        try {
            AppDatabase.getInstance(ctx())?.searchHistoryDao()?.deleteAll()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
