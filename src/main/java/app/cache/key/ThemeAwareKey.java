/*
 * Builds a cache key from the key AppSignature.fromContext returns plus the current night-mode
 * bits, so entries cached under light and dark configurations stay apart. create reads the
 * configuration once, and updateDigest, equals and hashCode each use both parts.
 */
package app.cache.key;

import android.content.Context;
import android.content.res.Configuration;

import cache.CacheKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import util.HashUtils;

public final class ThemeAwareKey implements CacheKey {

    private final CacheKey key;
    private final int uiMode;


    private ThemeAwareKey(int uiMode, CacheKey key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static CacheKey create(Context context) {
        CacheKey appKey = AppSignature.fromContext(context);
        // The mask keeps only the night-mode bits, so a change in any other uiMode bits gives the
        // same key.
        int uiMode = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return new ThemeAwareKey(uiMode, appKey);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        key.updateDigest(messageDigest);
        // The mode goes in after the wrapped key's bytes as four big-endian bytes; swapping the
        // order would change every digest.
        messageDigest.update(ByteBuffer.allocate(4)
                .putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ThemeAwareKey)
                && uiMode == ((ThemeAwareKey) o).uiMode
                && key.equals(((ThemeAwareKey) o).key);
    }

    @Override
    public int hashCode() {
        return HashUtils.combineHash(key, uiMode);
    }
}
