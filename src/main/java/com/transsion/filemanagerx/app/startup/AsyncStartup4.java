/*
 * Runs one background initialization step during app startup, ordered after AsyncStartup2. create
 * calls BackgroundInitializer only when ContextUtils.isEligible accepts the context, and it always
 * returns 0 as its result.
 */
package com.transsion.filemanagerx.app.startup;

import android.content.Context;

import background.BackgroundInitializer;

import id.n_2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import startup.AndroidStartup;
import startup.Startup;

import utils.ContextUtils;

public final class AsyncStartup4 extends AndroidStartup<Integer> {
    @Override // Startup
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override // Startup
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> startups;
        startups = n_2.m(new Class[]{AsyncStartup2.class});
        return startups;
    }

    @Override // Startup
    public boolean waitOnMainThread() {
        return false;
    }

    @Override // Startup
    public Integer create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (ContextUtils.isEligible(context)) {
            BackgroundInitializer.INSTANCE.initialize();
        }
        return 0;
    }
}
