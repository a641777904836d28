/*
 * Wraps TranBinOperator's recycle-bin query in a flow for FlowUseCase and passes the dispatcher to
 * the base class.
 */
package app.trashbin.adapter

import app.filelist.FlowUseCase
import brinolia.TranBinOperator
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.QueryResult

/**
 * Loads what is in the recycle bin for its page: one Success with every entry still in the trash.
 * The trash store drops entries whose file is gone and deletes for good those older than 30 days
 * before they are listed; the page's adapter sorts the list.
 */
class BrinoLiaUseCase(
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<BrinoLiaCaseParams, List<FileInfoModel>>(dispatcher) {

    override fun buildFlow(parameters: BrinoLiaCaseParams): Flow<QueryResult<List<FileInfoModel>>> {
        return flow {
            // The query runs when the flow is collected, and again on each new collection. The
            // flow ends after this single emission.
            emit(QueryResult.Success(TranBinOperator.getInstance().query()))
        }
    }
}
