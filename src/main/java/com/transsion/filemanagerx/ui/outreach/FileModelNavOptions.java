/*
 * Stateless callback shared through INSTANCE that sets a navigation builder's arguments to a
 * bundle mapping "file_model" to the internal volume model. The launching activity uses it for
 * document-root links from any authority other than the external storage provider.
 */
package com.transsion.filemanagerx.ui.outreach;

import androidx.core.os.BundleKt;

import app.navigation.NavTransactionBuilder;
import app.volume.VolumeInfoModel;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FileModelNavOptions extends Lambda implements Function1 {
    public static final FileModelNavOptions INSTANCE = new FileModelNavOptions();

    FileModelNavOptions() {
        super(1);
    }

    public final void configureNavOptions(NavTransactionBuilder navOptions) {
        Intrinsics.checkNotNullParameter(navOptions, "$this$navOptions");
        // The internal model is fetched again on each call, not once when the shared instance is
        // created.
        navOptions.setArguments(BundleKt.bundleOf(TuplesKt.to("file_model", VolumeInfoModel.Companion.getInternalModel())));
    }

    @Override
    public Object invoke(Object navOptions) {
        configureNavOptions((NavTransactionBuilder) navOptions);
        return Unit.INSTANCE;
    }
}
