/*
 * Serves trash entries from the database, holding one mutex around every DAO call. The DAO opens
 * lazily on first use, and the companion hands out one shared instance. Both queries tag the
 * loaded rows and keep only those under an available storage directory whose file exists. Rows
 * whose file is missing go to a background IO job.
 */
package app.trash

import android.util.Log
import app.category.FileCategories
import com.android.datastore.model.FileInfoModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mediastore.MediaStoreDataSource

class TrashDataRepository internal constructor() {
    /**
     * Mutex is not reentrant, so no locked block here may call another locked method.
     */
    private val mutex = Mutex()
    /**
     * A lazy built from an initializer is synchronized, so the database opens once, on the first
     * getDao call.
     */
    private val daoLazy = lazy(DatabaseFactory())

    private fun getDao(): TrashDao = daoLazy.value

    fun ensureReady() {
        // no-op; DB materializes lazily on first access
    }

    fun daoFor(trashBean: FileInfoModel): TrashDao? = getDao()

    suspend fun deleteTrashBean(receiver: FileInfoModel): Unit? {
        // The result is null only when daoFor gives no DAO.
        return mutex.withLock {
            val dao = daoFor(receiver)
            dao?.delete(receiver)
        }
    }

    suspend fun insertData(trashBean: FileInfoModel): Unit? {
        return mutex.withLock {
            // The single model is wrapped in an array for the bulk insert.
            daoFor(trashBean)?.insertAll(arrayOf(trashBean))
        }
    }

    suspend fun queryData(): List<FileInfoModel> {
        return mutex.withLock {
            val resultList = ArrayList<FileInfoModel>()
            ensureReady()

            // The loaded models are changed in place below.
            val fileListAll = getDao().all
            val deletedList = ArrayList<FileInfoModel>()

            // When this is null nothing is kept and the result is empty.
            val availableDirs = MediaStoreDataSource.getAvailableStorageDirectories()
            var mediaFile: File
            fileListAll.forEach { trashData ->
                trashData.itemType = 6
                // Only this query recomputes the category from the MIME type.
                trashData.fileCategory = FileCategories.getCategory(trashData.mimeType)

                // This is a plain string prefix test: with dir /storage/emulated/0, the path
                // /storage/emulated/0/a.jpg passes, and rows under no listed directory are
                // dropped.
                availableDirs?.forEach { dir ->
                    if (trashData.path.startsWith(dir)) {
                        mediaFile = File(trashData.path)
                        if (!mediaFile.exists()) {
                            // Entries whose file is missing are collected for background cleanup.
                            deletedList.add(trashData)
                        } else {
                            resultList.add(trashData)
                        }
                    }
                }
            }
            if(deletedList.isNotEmpty()) {
                // The job runs on GlobalScope, outside the lock and the caller's coroutine, and
                // the query returns without waiting for it.
                GlobalScope.launch(Dispatchers.IO) {
                    deletedList.forEach {
                        File(it.path).delete()
                    }

                }
            }

            Log.d("TrashDataRepository", "queryData: result size: ${resultList.size}")
            return@withLock resultList
        }
    }

    suspend fun queryDataByWord(word: String?): List<FileInfoModel> {
        return mutex.withLock {
            ensureReady()

            val resultList = ArrayList<FileInfoModel>()
            // A null word becomes an empty string, and the matching is left to searchByName.
            val fileListAll = getDao().searchByName(word ?: "")
            val deletedList = ArrayList<FileInfoModel>()

            val availableDirs = MediaStoreDataSource.getAvailableStorageDirectories()
            var mediaFile: File
            fileListAll.forEach { trashData ->
                trashData.itemType = 6

                // This is the same directory filter as in queryData.
                availableDirs?.forEach { dir ->
                    if (trashData.path.startsWith(dir)) {
                        mediaFile = File(trashData.path)
                        if (!mediaFile.exists()) {
                            // Same pruning logic as for full list query.
                            deletedList.add(trashData)
                        } else {
                            resultList.add(trashData)
                        }
                    }
                }
            }
            if(deletedList.isNotEmpty()) {
                GlobalScope.launch(Dispatchers.IO) {
                    deletedList.forEach {
                        File(it.path).delete()
                    }

                }
            }

            Log.d("TrashDataRepository", "queryDataByWord: result size: ${resultList.size}")
            return@withLock resultList
        }
    }

    companion object {
        /**
         * Concurrent first calls to getInstance get the same repository.
         */
        private val instanceLazy: Lazy<TrashDataRepository> = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            RepositoryFactory()
        )

        fun getInstance(): TrashDataRepository = instanceLazy.value
    }
}
