/*
 * Runs a word search against a shared store and returns all matches as a single result inside a
 * flow. buildFlow reads the query from its parameters. A null query emits an Error and ends the
 * flow. Otherwise each match is given a category from its MIME type, and then one Success holding
 * the whole list is emitted.
 */
package app.search

import android.text.TextUtils
import app.category.FileCategories
import app.filelist.FlowUseCase
import result.QueryResult as Resource
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import brinolia.StoreHolder

class SearchBrinoLiaUserCase(
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<SearchUseCaseParams, List<FileInfoModel>>(dispatcher) {

    override fun buildFlow(parameters: SearchUseCaseParams): Flow<Resource<List<FileInfoModel>>> {
        val textQuery: String? = parameters.textQuery
        val queryType = parameters.queryType
        val isHidden = parameters.isHidden
        return flow {
            if (textQuery == null) {
                emit(Resource.Error(NullPointerException("textQuery is null")))
                return@flow
            }
            val fileInfoModels = StoreHolder.sharedInstance.store.queryByWord(textQuery)
            for (fileInfoModel in fileInfoModels) {
                // An empty or null MIME type marks the entry as a folder, which is also tagged
                // with item type 1.
                if (!TextUtils.isEmpty(fileInfoModel.mimeType)) {
                    fileInfoModel.fileCategory = FileCategories.getCategory(fileInfoModel.mimeType)
                } else {
                    fileInfoModel.fileCategory = "folder"
                    fileInfoModel.itemType = 1
                }
            }

            emit(Resource.Success(fileInfoModels))
        }
    }
}
