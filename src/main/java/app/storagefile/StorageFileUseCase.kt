/*
 * Produces a storage-file screen's content as a flow that emits once. The item goes through
 * ensureExists unless the path check at the top matches. A resulting item of itemType 4 yields the
 * known volumes; any other item yields the listing that FileUtils.listFilesForView returns for its
 * path and the params' viewType.
 */
package app.storagefile

import android.util.Log
import result.QueryResult as Resource
import app.fileutils.FileInfoKt.ensureExists
import app.filelist.FlowUseCase
import app.launch.FileUtils
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.app.AppApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StorageFileUseCase (dispatcher: CoroutineDispatcher):
    FlowUseCase<StorageFileParams, List<FileInfoModel>>(dispatcher) {
    override fun buildFlow(params: StorageFileParams): Flow<Resource<List<FileInfoModel>>> = flow {
        val fileInfoModel = params.fileInfoModel
        val sealedFlag = params.viewType
        var fileInfo = fileInfoModel
        val safHelper = SafHelper
        // ensureExists is skipped only when all three checks hold for the path; otherwise fileInfo
        // becomes its result, and that result decides the branch below.
        if ("/storage/emulated/0".startsWith(fileInfoModel.path) && safHelper.sdCardPaths.keys.contains(
                fileInfo.path
            ) && safHelper.otgPaths.containsKey(fileInfo.path)
        ) {

        } else {
            fileInfo = ensureExists(fileInfoModel)
        }
        if (fileInfo.itemType == 4) {
            // The primary volume goes first, then each entry of fileListData, each converted by
            // toFileInfoModel. LiveData values that are unset add nothing, so the emitted list can
            // be empty.
            val volumes: MutableList<FileInfoModel> = ArrayList()
            val internalVolume = AppApplication.getAppVM().primaryFile.value
            internalVolume?.let {
                volumes.add(it.toFileInfoModel())
            }
            val otherVolumes = AppApplication.getAppVM().fileListData.value
            otherVolumes?.let { existedVolumes ->
                existedVolumes.forEach {
                    volumes.add(it.toFileInfoModel())
                }
            }
            emit(Resource.Success(volumes))

        } else {
            Log.d("TEST_TAG", "execute: loadFile by fileList path = ${fileInfo.path}")

            // The listing call already returns a Resource, so its result is emitted as is, with no
            // wrapping.
            val result = FileUtils.instance.listFilesForView(
                fileInfo.path,
                sealedFlag,
            )
            emit(result)
        }
    }


}
