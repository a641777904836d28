/*
 * Batch whose clear hands the buffered paths to MediaStoreHelper.scanPathsWithUpdate before
 * emptying them.
 */
package app.mediastore;

public final class ResultNotifier extends PathBatch {
    @Override
    public void clear() {
        MediaStoreHelper.INSTANCE.scanPathsWithUpdate(getPaths());
        super.clear();
    }
}
