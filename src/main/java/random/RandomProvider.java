/*
 * Supplies the Random held in this provider's own ImplStorage; a null value fails the Kotlin null
 * check instead of being returned.
 */
package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class RandomProvider extends RandomBase {
    private final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random current() {
        Object obj = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
