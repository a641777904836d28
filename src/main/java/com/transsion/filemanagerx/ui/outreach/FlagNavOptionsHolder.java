/*
 * Stateless callback shared through INSTANCE that sets a navigation builder's arguments to a
 * bundle holding "is_linked" = true. The launching activity passes it when a search action opens
 * the search screen.
 */
package com.transsion.filemanagerx.ui.outreach;

import androidx.core.os.BundleKt;

import app.navigation.NavTransactionBuilder;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FlagNavOptionsHolder extends Lambda implements Function1 {
    public static final FlagNavOptionsHolder INSTANCE = new FlagNavOptionsHolder();

    FlagNavOptionsHolder() {
        super(1);
    }

    public final void configureNavOptions(NavTransactionBuilder navOptions) {
        Intrinsics.checkNotNullParameter(navOptions, "$this$navOptions");
        navOptions.setArguments(BundleKt.bundleOf(TuplesKt.to("is_linked", Boolean.TRUE)));
    }

    @Override
    public Object invoke(Object builder) {
        // Casts the argument to the builder, fills its arguments and returns Unit.
        configureNavOptions((NavTransactionBuilder) builder);
        return Unit.INSTANCE;
    }
}
