/*
 * A one-argument function handed to NavControllerExt.push as its configuration block: invoke casts
 * the argument to PushOptions, configurePush copies the item's arguments and sets the open and
 * close fragment animations, and Unit is returned.
 */
package com.transsion.filemanagerx.views;

import android.os.Bundle;

import com.transsion.filemanagerx.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import model.BrowserItem;

import navigation.PushOptions;

final class ItemPushConfig extends Lambda implements Function1 {

    final BrowserItem browserItem;

    ItemPushConfig(BrowserItem browserItem) {
        super(1);
        this.browserItem = browserItem;
    }

    public final void configurePush(PushOptions pushBuilder) {
        Intrinsics.checkNotNullParameter(pushBuilder, "$this$push");
        Bundle arguments = browserItem.getArguments();
        // A null argument Bundle from the item is replaced with an empty one, so setArguments
        // never receives null.
        pushBuilder.setArguments(arguments == null ? new Bundle() : arguments);
        pushBuilder.setEnterAnim(R.anim.fragment_open_enter);
        pushBuilder.setExitAnim(R.anim.fragment_open_exit);
        pushBuilder.setPopEnterAnim(R.anim.fragment_close_enter);
        pushBuilder.setPopExitAnim(R.anim.fragment_close_exit);
    }

    @Override
    public Object invoke(Object pushBuilder) {
        configurePush((PushOptions) pushBuilder);
        return Unit.INSTANCE;
    }
}
