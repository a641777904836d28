/*
 * Keeps one long mode value that starts at 2 on a large foldable screen and 1 otherwise. The
 * enable and reset methods overwrite it and return this for chaining.
 */
package app.flags;

import app.device.DeviceHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfigFlags {
    public static final ConfigFlags.Companion companion = new ConfigFlags.Companion((DefaultConstructorMarker) null);
    private long flags;

    public ConfigFlags() {
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        if (deviceHelper.isFoldableScreen() && deviceHelper.isLargeScreen()) {
            this.flags = 2;
        } else {
            this.flags = 1;
        }

    }

    /**
     * True only for 2, so after enableFour, enableEight or reset it reports false until enableTwo
     * is called.
     */
    public final boolean isEnabled() {
        return this.flags == 2L;
    }

    public final ConfigFlags enableTwo() {
        this.flags = 2;
        return this;
    }

    public final ConfigFlags enableEight() {
        this.flags = 8;
        return this;
    }

    public final ConfigFlags reset() {
        this.flags = 1;
        return this;
    }

    public final ConfigFlags enableFour() {
        this.flags = 4;
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
