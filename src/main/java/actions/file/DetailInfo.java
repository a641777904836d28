/*
 * Value holder for seven non-null strings: name, size, path, modified time and three permission
 * strings. It has value-based equals, hashCode and toString, and size is the only field that can
 * change after construction. The no-arg constructor goes through the mask constructor with every
 * bit set, so each field starts as "".
 */
package actions.file;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DetailInfo {
    private String name;
    private String size;
    private String path;
    private String modifiedTime;
    private String writable;
    private String readable;
    private String executable;

    public DetailInfo() {
        // 127 is 0x7F, so all seven low bits are set and the mask constructor replaces every null
        // here with "" before the null checks run.
        this(null, null, null, null, null, null, null, 127, null);
    }

    public DetailInfo(String name, String size, String path, String modifiedTime, String writable, String readable,
            String executable) {
        // Each argument must be non-null, since checkNotNullParameter throws on null; hashCode
        // depends on this because it calls hashCode on every field unchecked.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(modifiedTime, "modifiedTime");
        Intrinsics.checkNotNullParameter(writable, "writable");
        Intrinsics.checkNotNullParameter(readable, "readable");
        Intrinsics.checkNotNullParameter(executable, "executable");
        this.name = name;
        this.size = size;
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.writable = writable;
        this.readable = readable;
        this.executable = executable;
    }

    // defaultMask 中每一位为 1 时，对应参数取默认值 ""
    public DetailInfo(String name, String size, String path, String modifiedTime, String writable, String readable,
            String executable, int defaultMask, DefaultConstructorMarker marker) {
        // Bits follow parameter order: 1 name, 2 size, 4 path, 8 modifiedTime, 0x10 writable, 0x20
        // readable, 0x40 executable. For example, mask 0x05 gives "" for name and path and keeps
        // the other five arguments, and those must then be non-null or the seven-argument
        // constructor throws.
        this((defaultMask & 1) != 0 ? "" : name, (defaultMask & 2) != 0 ? "" : size,
                (defaultMask & 4) != 0 ? "" : path, (defaultMask & 8) != 0 ? "" : modifiedTime,
                (defaultMask & 0x10) != 0 ? "" : writable, (defaultMask & 0x20) != 0 ? "" : readable,
                (defaultMask & 0x40) != 0 ? "" : executable);
    }

    public final String getExecutable() {
        return executable;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }

    public final String getReadable() {
        return readable;
    }

    public final String getSize() {
        return size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DetailInfo)) {
            return false;
        }
        DetailInfo that = (DetailInfo) other;
        // Fields are compared in declaration order with null-aware Intrinsics.areEqual, using the
        // same seven fields as hashCode, so equal objects hash alike.
        if (!Intrinsics.areEqual(name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(size, that.size)) {
            return false;
        }
        if (!Intrinsics.areEqual(path, that.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(modifiedTime, that.modifiedTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(writable, that.writable)) {
            return false;
        }
        if (!Intrinsics.areEqual(readable, that.readable)) {
            return false;
        }
        if (!Intrinsics.areEqual(executable, that.executable)) {
            return false;
        }
        return true;
    }

    public final String getWritable() {
        return writable;
    }

    /**
     * Changing size changes hashCode, so an instance already stored as a hash key would no longer
     * be found after this call.
     */
    public final void setSize(String size) {
        Intrinsics.checkNotNullParameter(size, "<set-?>");
        this.size = size;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold in field order; with just two fields a and b it would be
        // a.hashCode() * 31 + b.hashCode().
        return (((((name.hashCode() * 31 + size.hashCode()) * 31 + path.hashCode()) * 31 + modifiedTime.hashCode())
                * 31 + writable.hashCode()) * 31 + readable.hashCode()) * 31 + executable.hashCode();
    }

    @Override
    public String toString() {
        return "DetailInfo(name=" + name + ", size=" + size + ", path=" + path + ", modifiedTime=" + modifiedTime
                + ", writable=" + writable + ", readable=" + readable + ", executable=" + executable + ")";
    }
}
