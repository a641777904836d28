/*
 * Stateless Kotlin function object, used through its single INSTANCE, that takes a
 * NavTransactionBuilder and changes nothing on it. The untyped invoke casts its argument, runs the
 * typed invoke and returns Unit, so an argument of any other type throws ClassCastException.
 */
package com.transsion.filemanagerx.app.startup;

import app.navigation.NavTransactionBuilder;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NavOptionsConfigurer extends Lambda implements Function1 {
    public static final NavOptionsConfigurer INSTANCE = new NavOptionsConfigurer();

    NavOptionsConfigurer() {
        // Arity 1 for Kotlin's Lambda base, matching Function1.
        super(1);
    }

    // 使用默认导航选项，不做额外配置
    public final void invoke(NavTransactionBuilder navOptions) {
        // A null builder throws here; otherwise nothing happens.
        Intrinsics.checkNotNullParameter(navOptions, "$this$navOptions");
    }

    @Override
    public Object invoke(Object receiver) {
        invoke((NavTransactionBuilder) receiver);
        return Unit.INSTANCE;
    }
}
