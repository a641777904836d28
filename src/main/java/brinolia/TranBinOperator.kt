/*
 * Implements a trash bin over file records, keeping TrashDataRepository in step with the files on
 * disk. The two query methods read records from the repository and prune them before returning.
 * The prune drops records whose path no longer exists and sends expired ones through delete. The
 * recover, trash and delete methods each walk a list inside a cold flow and call the matching
 * operate function per item. A zero result emits the index, so the collector reports onItemDone; a
 * nonzero result goes to onError. A thrown exception ends the batch with onError(4096), and
 * onCompletion then reports onAllDone.
 */
package brinolia

import android.content.Context
import android.util.Log
import appcontext.AppContext
import com.android.datastore.model.FileInfoModel
import app.files.DeleteRequest
import deletion.TranshPathChecker
import app.fileops.FileDeleteManager
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import operation.OperationListener
import app.restore.FileRestoreMover
import app.restore.TrashMover
import operation.TrashOperation
import app.trash.TrashDataRepository
import app.storage.MediaScanner
import java.io.File

class TranBinOperator : TrashOperation {

    companion object {
        /**
         * Thirty days in milliseconds: 30*24*60*60 gives 2,592,000, which fits in an Int, and the
         * Long factor 1000L makes the product 2,592,000,000 a Long.
         */
        internal const val MAX_TRASH_TIME = 30 * 24 * 60 * 60 * 1000L

        /** The one operator, shared through StoreHolder's lazy store. */
        @JvmStatic
        fun getInstance(): TranBinOperator = StoreHolder.sharedInstance.store as TranBinOperator
    }

    /**
     * Built on first use only, under a lock, so concurrent first calls share one instance.
     */
    private val recoverHelper: FileRestoreMover by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FileRestoreMover()
    }

    private val trashHelper: TrashMover by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TrashMover()
    }

    val logTag = "TranBinOperator"

    /**
     * Querying has side effects: missing files are pruned first and removed from the repository,
     * then expired records are removed from the list and deleted.
     */
    override suspend fun query(): MutableList<FileInfoModel> {
        val queryList = TrashDataRepository.getInstance().queryData()
        val resultList = queryList.toMutableList()
        checkInvalidTrashData(resultList)
        checkExpiredTrashData(resultList)
        Log.d(
            "TranBinOperator",
            "query: result size: " + resultList.size
        )
        return resultList
    }

    /**
     * Same pruning as query, applied only to the records matching word.
     */
    override suspend fun queryByWord(word: String): MutableList<FileInfoModel> {
        val queryList = TrashDataRepository.getInstance().queryDataByWord(word)
        val resultList = queryList.toMutableList()
        checkInvalidTrashData(resultList)
        checkExpiredTrashData(resultList)
        Log.d(
            "TranBinOperator",
            "queryByWord: result size: " + resultList.size
        )
        return resultList
    }

    override suspend fun recover(
        context: Context?,
        recoverList: List<FileInfoModel>,
        listener: OperationListener?
    ) {
        // A null context returns before onBefore, so the listener gets no callbacks at all.
        if (context == null) return
        val length = recoverList.size
        Log.i(logTag, "recover start")

        listener?.onBefore(length, false)

        flow {
            recoverList.forEachIndexed { index, value ->
                if (listener?.isBusy() == true) {
                    return@flow
                }

                Log.d(logTag, "recover: onItemDoing index = $index")
                listener?.onItemDoing(index)
                val result = operateRecover(context, value)
                if (result == 0) {
                    // Only indices travel downstream; the collector maps each back to the id.
                    // Example with three items where the second returns 5: onItemDone(0,3,id0),
                    // onError(5), onItemDone(2,3,id2), onAllDone(3).
                    emit(index)
                } else {
                    listener?.onError(result)
                }
            }
        }.catch { e ->
            Log.e(logTag, "an exception has been thrown when recover item, e -> $e")
            // catch sees only exceptions thrown upstream, including from operateRecover, and maps
            // them to 4096, the same code operateDelete uses for failure.
            listener?.onError(4096)
        }.onCompletion {
            listener?.onAllDone(length)
            Log.i(logTag, "recover completed")
        }.collect {
            Log.i(logTag, "recover: it = $it")
            listener?.onItemDone(it, length, recoverList[it].id.toString())
        }

    }

    override suspend fun trash(
        context: Context?,
        trashList: List<FileInfoModel>,
        listener: OperationListener?
    ) {
        if (context == null) return
        val length = trashList.size
        Log.i(logTag, "trash start")

        listener?.onBefore(length, false)

        // Same per-item flow as recover, calling operateTrash.
        flow {
            trashList.forEachIndexed { index, value ->
                if (listener?.isBusy() == true) {
                    return@flow
                }
                listener?.onItemDoing(index)
                val result = operateTrash(context, value)
                if (result == 0) {
                    emit(index)
                } else {
                    listener?.onError(result)
                }
            }
        }.catch { e ->
            Log.e(logTag, "an exception has been thrown when delete trash item, e -> $e")
            e.printStackTrace()
            listener?.onError(4096)
        }.onCompletion {
            listener?.onAllDone(length)
            Log.i(logTag, "trash completed")
        }.collect {
            Log.i(logTag, "trash onItemDone")
            listener?.onItemDone(it, length, trashList[it].id.toString())
        }
    }

    override suspend fun delete(
        context: Context?,
        deleteList: List<FileInfoModel>,
        listener: OperationListener?
    ) {
        // Also called by checkExpiredTrashData with a logging-only listener.
        if (context == null) return
        val length = deleteList.size

        listener?.onBefore(length, false)

        flow {
            deleteList.forEachIndexed { index, value ->
                if (listener?.isBusy() == true) {
                    return@flow
                }

                listener?.onItemDoing(index)
                val result = operateDelete(context, value)
                if (result == 0) {
                    emit(index)
                } else {
                    listener?.onError(result)
                }
            }
        }.catch { e ->
            Log.e(logTag, "an exception has been thrown when recover item, e -> $e")
            listener?.onError(4096)
        }.onCompletion {
            listener?.onAllDone(length)
        }.collect {
            listener?.onItemDone(it, length, deleteList[it].id.toString())
        }
    }

    /**
     * Returns 0 on success, otherwise the helper's code unchanged; the record is kept on failure.
     */
    private suspend fun operateRecover(context: Context, fileBean: FileInfoModel): Int {
        var result = 0
        val start = System.currentTimeMillis()

        val runResult = recoverHelper.startRun(
            context,
            fileBean,
            fileBean.isSdFile()
        )

        when (runResult) {
            0 -> {
                // Scans the restored path so the media index sees the file again, then drops the
                // trash record.
                MediaScanner.scanFile(
                    context,
                    File(fileBean.getRestorPathForBrinolia())
                )
                TrashDataRepository.getInstance()
                    .deleteTrashBean(fileBean)
            }

            else -> {
                result = runResult
            }
        }
        val cost = System.currentTimeMillis() - start
        Log.i(logTag, "<restore> result: $result, cost $cost ms, bean: $fileBean")
        return result
    }

    private suspend fun operateTrash(context: Context, fileInfoModel: FileInfoModel) : Int {
        var expectedResult = 0

        val start = System.currentTimeMillis()
        // The converted bean is both what gets moved and what is stored, so the record is inserted
        // only after executeMove returns 0.
        val bean = fileInfoModel.toTranshFileBean()

        val steps = trashHelper.prepareMove(context, bean)
        val actualResult = steps.executeMove()

        when (actualResult) {
            0 -> {
                TrashDataRepository.getInstance().insertData(bean)
            }

            else -> {
                expectedResult = actualResult
            }
        }

        val cost = System.currentTimeMillis() - start
        Log.i(logTag, "<trash> result: $expectedResult, cost $cost ms, bean: $fileInfoModel")
        return expectedResult
    }

    private suspend fun operateDelete(context: Context, fileInfoModel: FileInfoModel): Int {
        val start = System.currentTimeMillis()
        var result = 0

        val deleteRequest = DeleteRequest(
            File(fileInfoModel.getPathForBrinolia()),
            TranshPathChecker.normalizeMime(fileInfoModel.mimeType), null, null
        )

        val deleteResult = FileDeleteManager
            .getInstance()
            .deleteByRequest(context, deleteRequest)

        // A null result counts as failure, so the record stays and 4096 is returned.
        if (deleteResult != null && deleteResult.isSuccess) {
            TrashDataRepository.getInstance().deleteTrashBean(fileInfoModel)
        } else {
            result = 4096
        }

        val cost = System.currentTimeMillis() - start
        Log.i(logTag, "<delete> result: $result, cost $cost ms, bean: $fileInfoModel")
        return result
    }

    private suspend fun checkInvalidTrashData(
        resultList: MutableList<FileInfoModel>
    ): MutableList<FileInfoModel> {
        // Collects entries whose stored path no longer exists. Each one is removed from the
        // repository and from the list in place. The caller's list is mutated, so the return value
        // is not needed.
        val invalidList = resultList.filterNot {
            TranshPathChecker.exists(it.getPathForBrinolia())
        }

        if (invalidList.isEmpty()) {
            return resultList
        }

        for (fileInfoModel in invalidList) {
            TrashDataRepository.getInstance().deleteTrashBean(fileInfoModel)
            resultList.remove(fileInfoModel)
        }

        return resultList
    }

    private suspend fun checkExpiredTrashData(
        resultList: MutableList<FileInfoModel>
    ): MutableList<FileInfoModel> {
        val appContext = AppContext.get()
        // Expiry is judged on tran_time through isExpired.
        val expiredList = resultList.filter { item ->
            isExpired(item.tran_time)
        }

        if (expiredList.isNotEmpty()) {
            // Expired items leave the result before deletion runs, so they are hidden from the
            // caller even if their deletion fails.
            resultList.removeAll(expiredList)

            // Only logs start and end; isBusy returning false lets every expired item be
            // attempted.
            val deleteListener = object : OperationListener {
                override suspend fun onBefore(index: Int, flag: Boolean) {
                    Log.i(logTag, "delete expired data start")
                }

                override suspend fun onItemDoing(index: Int) = Unit

                override suspend fun onItemDone(index: Int, length: Int, name: String) = Unit

                override suspend fun onError(code: Int) = Unit

                override suspend fun isBusy(): Boolean = false

                override suspend fun onAllDone(length: Int) {
                    Log.i(logTag, "delete expired data end")
                }
            }

            // Suspends until the whole batch finishes, so query returns only after it. A failed
            // deletion leaves the record in the repository, and the next query tries it again.
            delete(
                appContext,
                expiredList,
                deleteListener
            )
        }
        return resultList
    }

    // tranTime is stored in seconds
    private fun isExpired(tranTime: Long): Boolean {
        // tranTime is scaled to milliseconds. For an item trashed 31 days ago, 2,592,000,000 −
        // 2,678,400,000 = −86,400,000, so it is expired. At exactly 30 days the diff is 0, so it
        // is not yet expired.
        val diff = MAX_TRASH_TIME - (System.currentTimeMillis() - tranTime * 1000)
        return diff < 0
    }
}
