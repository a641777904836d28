/*
 * Turns the app-file query parameters into a one-shot flow. When the flow is collected, it makes a
 * single MediaStoreDataSource.queryByPackage call with the package name, sort type, hidden flag
 * and sort mode, and emits that result once.
 */
package category

import app.files.category.AppFileUserCaseParams
import app.filelist.FlowUseCase
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediastore.MediaStoreDataSource
import result.QueryResult

/** The files that one app (WhatsApp, Instagram, Facebook, Messenger) keeps in the shared storage. */
class AppFileUseCase(coroutineDispatcher: CoroutineDispatcher) :
    FlowUseCase<AppFileUserCaseParams, List<FileInfoModel>>(coroutineDispatcher) {

    override fun buildFlow(parameters: AppFileUserCaseParams): Flow<QueryResult<List<FileInfoModel>>> = flow {
        emit(MediaStoreDataSource.queryByPackage(parameters.pkgName, parameters.sortType, parameters.isHidden,
            parameters.sortMode, false))
    }
}
