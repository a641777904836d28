/*
 * Initializer for the lazy singleton holder: each invoke builds a new FileActionManager through
 * the marker constructor, and the Lazy wrapper calls it once.
 */
package actions.file;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * FileActionManager 实例创建类
 */
final class InstanceFactory extends Lambda<FileActionManager> implements Function0<FileActionManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final FileActionManager invoke() {
        return new FileActionManager(null);
    }
}
