/*
 * Configures the push of the fold browser screen. NavigationHelper.push invokes the shared
 * instance with the transaction builder, which receives an empty argument bundle, the four fold
 * browser enter, exit and pop animations, and SINGLE_TASK launch mode.
 */
package app.filelist;

import android.os.Bundle;

import app.navigation.LaunchMode;
import app.navigation.NavTransactionBuilder;

import com.transsion.filemanagerx.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FoldBrowserPush extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance serves every push from handleBackPress.
     */
    public static final FoldBrowserPush INSTANCE = new FoldBrowserPush();

    FoldBrowserPush() {
        super(1);
    }

    public final void configure(NavTransactionBuilder navTransactionBuilder) {
        Intrinsics.checkNotNullParameter(navTransactionBuilder, "$this$push");
        navTransactionBuilder.setArguments(new Bundle());
        navTransactionBuilder.setEnterAnim(R.anim.fold_browser_enter_anim);
        navTransactionBuilder.setExitAnim(R.anim.fold_browser_exit_anim);
        navTransactionBuilder.setPopEnterAnim(R.anim.fold_browser_pop_enter_anim);
        navTransactionBuilder.setPopExitAnim(R.anim.fold_browser_pop_exit_anim);
        navTransactionBuilder.setLaunchMode(LaunchMode.SINGLE_TASK);
    }

    @Override
    public Object invoke(Object builder) {
        // invoke only casts the builder, runs configure and returns Unit.
        configure((NavTransactionBuilder) builder);
        return Unit.INSTANCE;
    }
}
