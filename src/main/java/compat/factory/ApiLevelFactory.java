/*
 * Chooses a random source by platform API level. From level 24 up, or when the level cannot be
 * read, it returns a ThreadLocalRandomSource; otherwise it uses the parent factory's default. The
 * nested BuildVersion reads the level once, in its static initializer.
 */
package compat.factory;

import compat.base.RandomSourceFactory;
import random.RandomSource;
import util.random.ThreadLocalRandomSource;

public class ApiLevelFactory extends RandomSourceFactory {

    private final boolean isApiAtLeast(int apiLevel) {
        Integer sdkInt = BuildVersion.sdkInt;
        // A null level counts as new enough, so a failed lookup also selects the thread-local
        // source.
        return sdkInt == null || sdkInt >= apiLevel;
    }

    @Override
    public RandomSource createRandom() {
        return isApiAtLeast(24) ? new ThreadLocalRandomSource() : super.createRandom();
    }

    // Reads the platform API level by reflection; null when it is unavailable or not positive.
    private static final class BuildVersion {

        public static final BuildVersion INSTANCE;
        public static final Integer sdkInt;

        private BuildVersion() {
        }

        static {
            BuildVersion instance = new BuildVersion();
            INSTANCE = instance;
            Integer version;
            try {
                // Reflection keeps this code free of a compile-time dependency on
                // android.os.Build, and any failure is caught below.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            // Zero or negative values are treated as unknown and stored as null.
            sdkInt = version != null && version > 0 ? version : null;
        }
    }
}
