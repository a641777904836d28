/*
 * Builds lookup keys by putting one fixed prefix before a class's full name or a given string; a
 * null argument fails the null check.
 */
package app.startup;

import startup.Startup;

import kotlin.jvm.internal.Intrinsics;

public final class StartupKeys {
    public static final String classKey(Class<? extends Startup<?>> clazz) {
        Intrinsics.checkParameterIsNotNull(clazz, "$this$getUniqueKey");
        // Same prefix as stringKey, so stringKey(clazz.getName()) returns an equal key.
        return "com.rousetime.android_startup.defaultKey:" + clazz.getName();
    }

    public static final String stringKey(String key) {
        Intrinsics.checkParameterIsNotNull(key, "$this$getUniqueKey");
        return "com.rousetime.android_startup.defaultKey:" + key;
    }
}
