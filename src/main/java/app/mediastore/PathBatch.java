/*
 * Buffers paths until more than 200 are held, then calls clear, which subclasses override to act
 * on the buffered list before super.clear empties it.
 */
package app.mediastore;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class PathBatch {

    public static final Companion companion = new Companion(null);

    private static final int maxNumOfPaths = 200;
    private final ArrayList<String> paths = new ArrayList<>();

    protected final ArrayList<String> getPaths() {
        return this.paths;
    }

    public final void addPath(String path) {
        this.paths.add(path);
        // Checked after adding, so the 201st path triggers the flush and is included in it.
        if (this.paths.size() > maxNumOfPaths) {
            clear();
        }
    }

    public void clear() {
        this.paths.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
