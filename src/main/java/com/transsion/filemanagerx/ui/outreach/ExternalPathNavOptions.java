/*
 * Callback that sets a navigation builder's arguments to a bundle with one entry: the storage
 * volume path key mapped to the stored path. The launching activity builds one only after it has
 * rewritten a data URI path and confirmed that the file exists.
 */
package com.transsion.filemanagerx.ui.outreach;

import androidx.core.os.BundleKt;

import app.navigation.NavTransactionBuilder;
import app.storagefile.StorageFileFragment;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExternalPathNavOptions extends Lambda implements Function1 {
    final String path;

    ExternalPathNavOptions(String path) {
        super(1);
        this.path = path;
    }

    public final void configureNavOptions(NavTransactionBuilder navOptions) {
        Intrinsics.checkNotNullParameter(navOptions, "$this$navOptions");
        navOptions.setArguments(BundleKt.bundleOf(TuplesKt.to(StorageFileFragment.ArgumentKeys.getVolumePathKey(), this.path)));
    }

    @Override
    public Object invoke(Object builder) {
        // Any argument that is not a builder fails the cast with ClassCastException.
        configureNavOptions((NavTransactionBuilder) builder);
        return Unit.INSTANCE;
    }
}
