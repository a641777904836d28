/*
 * Kotlin lazy initializer that builds a new Handler bound to the main looper on each invoke; a
 * Lazy wrapping the shared INSTANCE keeps the first Handler it gets.
 */
package com.transsion.widgetslib.dialog;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
