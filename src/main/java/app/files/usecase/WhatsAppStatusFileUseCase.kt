/*
 * Lists the displayable files under a folder as a flow that emits exactly one list, built from the
 * params' model path and view type, with the dispatcher handed to the base use case.
 */
package app.files.usecase

import app.filelist.FlowUseCase
import app.launch.FileUtils
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class WhatsAppStatusFileUseCase(dispatcher: CoroutineDispatcher): FlowUseCase<WhatsAppStatusParams, List<FileInfoModel>>(dispatcher) {
    override fun buildFlow(params: WhatsAppStatusParams) = flow {
        val fileInfoModel = params.fileInfoModel
        val fileListViewType = params.viewType
        val result = FileUtils.instance.listDisplayableFiles(fileInfoModel.path, fileListViewType)
        emit(result)
    }
}
