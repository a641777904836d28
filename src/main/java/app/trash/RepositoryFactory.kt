/*
 * Builds a new TrashDataRepository each time it is invoked, as a lazy initializer.
 */
package app.trash

internal class RepositoryFactory : () -> TrashDataRepository {
    override fun invoke(): TrashDataRepository {
        return TrashDataRepository()
    }
}
