/*
 * Holds one process-wide DrmRightsChecker, created on first access through the synchronized Lazy
 * that Companion.getInstance reads, and answers whether a file path passes a rights check through
 * its DrmManagerClient.
 */
package app.launch;

import android.drm.DrmManagerClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Handles DRM rights validation.
 */
public final class DrmRightsChecker {
    public static final Companion Companion = new Companion(null);
    private static final Lazy<DrmRightsChecker> lazyInstance;
    private DrmManagerClient drmClient;

    static {
        lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<DrmRightsChecker>() {
            @Override
            public final DrmRightsChecker invoke() {
                return new DrmRightsChecker((DefaultConstructorMarker) null);
            }
        });
    }

    private DrmRightsChecker() {
    }

    public DrmRightsChecker(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    public final boolean hasValidRights(String filePath) {
        DrmManagerClient dRMClient = this.drmClient;
        // Returns true only when the client is set, OSUtils reports OMA DRM support, and
        // checkRightsStatus for action code 3 returns anything other than 0; each failing
        // condition short-circuits to false before the client is queried.
        return (dRMClient == null || !OSUtils.INSTANCE.isOmaDrmSupported() ||
                (dRMClient != null && dRMClient.checkRightsStatus(filePath, 3) == 0)) ? false : true;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DrmRightsChecker getInstance() {
            return (DrmRightsChecker) getLazyInstance().getValue();
        }
    }
}
