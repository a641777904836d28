/*
 * Sends file-manager analytics events as a singleton. Each TrackEvent supplies a name and a
 * numeric code. An "os_v" entry holding the OS product version is added to the bundle, and the
 * event is built with EventBuilder and passed to MarkPointUtil.registerListener. The regular and
 * quick paths differ only in attaching the bundle through withParams or withExtras, and the
 * variants without a bundle pass a new empty Bundle.
 */
package app.filemanager;

import android.os.Bundle;

import app.analytics.EventBuilder;
import app.launch.OSUtils;

import com.transsion.privacy.MarkPointUtil;

import kotlin.jvm.internal.Intrinsics;

public final class FileManagerTracker {
    public static final FileManagerTracker INSTANCE = new FileManagerTracker();
    private static final String tag = "FileManager";
    private static final int moduleId = 1053;

    private FileManagerTracker() {
    }

    public final int getModuleId() {
        return moduleId;
    }

    public final String getTag() {
        return tag;
    }

    public final void reportEvent(TrackEvent tid) {
        Intrinsics.checkNotNullParameter(tid, "tid");
        reportEventWithBundle(tid, new Bundle());
    }

    public final void reportEventWithBundle(TrackEvent tid, Bundle bundle) {
        Intrinsics.checkNotNullParameter(tid, "tid");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // Writes into the caller's bundle, replacing any "os_v" value already there, so a bundle
        // reused across calls keeps this key.
        bundle.putString("os_v", OSUtils.getOsProductVersion());
        MarkPointUtil.registerListener(new EventBuilder(tid.getEventName(), tid.getEventCode()).withParams(bundle, null));
    }

    public final void reportQuickEvent(TrackEvent tid) {
        Intrinsics.checkNotNullParameter(tid, "tid");
        reportQuickEventWithBundle(tid, new Bundle());
    }

    public final void reportQuickEventWithBundle(TrackEvent tid, Bundle bundle) {
        Intrinsics.checkNotNullParameter(tid, "tid");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        bundle.putString("os_v", OSUtils.getOsProductVersion());
        // Same steps as reportEventWithBundle, except the bundle is attached with withExtras
        // instead of withParams.
        MarkPointUtil.registerListener(new EventBuilder(tid.getEventName(), tid.getEventCode()).withExtras(bundle, null));
    }

}
