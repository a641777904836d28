/*
 * Stateless callback shared through INSTANCE that sets a navigation builder's arguments to a
 * bundle mapping "album_type" to "com.whatsapp". The launching activity uses it when opening the
 * WhatsApp status screen.
 */
package com.transsion.filemanagerx.ui.outreach;

import androidx.core.os.BundleKt;

import app.navigation.NavTransactionBuilder;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WhatsappAlbumNavOptions extends Lambda implements Function1 {
    public static final WhatsappAlbumNavOptions INSTANCE = new WhatsappAlbumNavOptions();

    WhatsappAlbumNavOptions() {
        super(1);
    }

    public final void configureNavOptions(NavTransactionBuilder navOptions) {
        Intrinsics.checkNotNullParameter(navOptions, "$this$navOptions");
        navOptions.setArguments(BundleKt.bundleOf(TuplesKt.to("album_type", "com.whatsapp")));
    }

    @Override
    public Object invoke(Object builder) {
        // Casts the argument to the builder before filling it, then returns Unit.
        configureNavOptions((NavTransactionBuilder) builder);
        return Unit.INSTANCE;
    }
}
