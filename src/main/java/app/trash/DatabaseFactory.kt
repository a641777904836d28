package app.trash

import com.transsion.brinolia.database.TranDataBase
import util.AppContext.ctx

/**
 * Supplies the DAO from the shared database on first use.
 */
internal class DatabaseFactory : () -> TrashDao {
    override fun invoke(): TrashDao {
        return TranDataBase.getDatabase(ctx()).fileInfoDao
    }
}
