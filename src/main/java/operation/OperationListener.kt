/*
 * Defines the callbacks for one trash-bin operation. Every method suspends, so an implementation
 * can switch threads to update progress before the operation goes on to the next item.
 */
package operation

/**
 * Progress of one trash-bin operation (move to trash, restore, delete for good) over a list of
 * files; indexes are positions in the list handed to the operation. isBusy() is polled before each
 * item: true means the user cancelled and the rest of the list is skipped.
 */
interface OperationListener {
    suspend fun onBefore(index: Int, flag: Boolean)

    suspend fun onItemDoing(index: Int)

    suspend fun onItemDone(index: Int, length: Int, name: String)

    suspend fun onAllDone(length: Int)

    suspend fun onError(code: Int)

    suspend fun isBusy(): Boolean
}
