/*
 * Configuration block for pushing the search screen: it gives the destination a fresh Bundle
 * carrying the search bar's category under SearchCategory and sets the enter, exit and pop-enter
 * search animations.
 */
package com.transsion.filemanagerx.views;

import android.os.Bundle;

import com.transsion.filemanagerx.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import navigation.PushOptions;

final class SearchPushConfig extends Lambda implements Function1 {

    final FMSearchBar searchBar;

    SearchPushConfig(FMSearchBar searchBar) {
        super(1);
        this.searchBar = searchBar;
    }

    public final void configurePush(PushOptions pushBuilder) {
        Intrinsics.checkNotNullParameter(pushBuilder, "$this$push");
        pushBuilder.setArguments((Bundle) new Bundle());
        // The category is read at push time, so the latest setCategoryType value, or the default
        // All, is sent.
        pushBuilder.getArguments().putString("SearchCategory", FMSearchBar.getCategoryType(searchBar));
        pushBuilder.setEnterAnim(R.anim.search_enter_anim);
        pushBuilder.setExitAnim(R.anim.search_enter_close_anim);
        pushBuilder.setPopEnterAnim(R.anim.search_exit_open_anim);
    }

    @Override
    public Object invoke(Object pushBuilder) {
        configurePush((PushOptions) pushBuilder);
        return Unit.INSTANCE;
    }
}
