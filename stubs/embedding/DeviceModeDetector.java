// Stand-in for the maker's OS service that widgetslib's Utils asks about folding and activity
// embedding (not in the first commit, not served). Embedding comes from androidx.window; the fold
// feature from the system property that a foldable device sets.
package embedding;

import android.app.Activity;

import androidx.window.embedding.ActivityEmbeddingController;

import widgetutils.MediaStoreDataSource;

public final class DeviceModeDetector {
    private static final DeviceModeDetector INSTANCE = new DeviceModeDetector();

    private DeviceModeDetector() {
    }

    public static DeviceModeDetector getInstance() {
        return INSTANCE;
    }

    public boolean isFoldSupported() {
        return "1".equals(MediaStoreDataSource.getSystemProperties("ro.os_foldable_screen_support"));
    }

    /** Pad mode: the activity's window is tablet-sized (smallest width of 600dp or more). */
    public boolean isPadMode(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isActivityEmbedded(Activity activity) {
        return ActivityEmbeddingController.getInstance(activity).isActivityEmbedded(activity);
    }
}
