/*
 * Turns the favorite-file query parameters into a cold flow that runs one MediaStoreDataSource
 * query per collection and emits its single result; the dispatcher is only passed on to
 * FlowUseCase.
 */
package app.favorite

import result.QueryResult as DataState
import app.filelist.FlowUseCase
import app.filelist.SealedFlag
import mediastore.MediaStoreDataSource
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FavoriteUserCase(dispatcher: CoroutineDispatcher) :
    FlowUseCase<FavoriteParams, List<FileInfoModel>>(dispatcher) {

    override fun buildFlow(params: FavoriteParams): Flow<DataState<List<FileInfoModel>>> {
        return flow {
            // The first argument is true only when the view type is SealedFlag.FlagTwo; the other
            // parameters are passed through unchanged.
            val state = MediaStoreDataSource.queryFavoriteFiles(
                params.viewType is SealedFlag.FlagTwo,
                params.isShowHideFile,
                params.sdPaths,
                params.otgPaths,
                params.sortType,
                params.sortOrder
            )
            emit(state)
        }
    }
}
