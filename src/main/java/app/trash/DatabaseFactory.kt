/*
 * Opens the shared database with the application context and supplies its trash DAO.
 */
package app.trash

import com.transsion.brinolia.database.TranDataBase
import appcontext.ctx

internal class DatabaseFactory : () -> TrashDao {
    override fun invoke(): TrashDao {
        return TranDataBase.companion.getDatabase(ctx(), null).fileInfoDao
    }
}
