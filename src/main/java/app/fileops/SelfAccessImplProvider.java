/*
 * Zero-argument Kotlin function that creates a new SelfAccessImpl, run once by the lazy singleton
 * on first access.
 */
package app.fileops;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SelfAccessImplProvider extends Lambda<SelfAccessImpl> implements Function0<SelfAccessImpl> {
    public static final SelfAccessImplProvider INSTANCE = new SelfAccessImplProvider();

    SelfAccessImplProvider() {
        super(0);
    }

    @Override
    public final SelfAccessImpl invoke() {
        return new SelfAccessImpl();
    }
}
