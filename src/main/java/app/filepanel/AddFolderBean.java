/*
 * Immutable pair of a non-null type string and a FileOperationResult with value equality on both
 * fields; its hash is 31 times the type hash plus the result's hash, so equal beans hash alike.
 */
package app.filepanel;

import kotlin.jvm.internal.Intrinsics;

public final class AddFolderBean {

    private final String type;
    private final FileOperationResult value;

    public AddFolderBean(String type, FileOperationResult value) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(value, "value");
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final FileOperationResult getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddFolderBean)) {
            return false;
        }
        AddFolderBean addFolderBean = (AddFolderBean) obj;
        if (!Intrinsics.areEqual(type, addFolderBean.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(value, addFolderBean.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The result's equality and hash include its mutable show flag, so calling setShow on the
        // held result also changes this bean's hash and equality, including while it sits in a
        // hash set.
        return (type.hashCode() * 31) + value.hashCode();
    }

    @Override
    public String toString() {
        return "AddFolderBean(type=" + type + ", value=" + value + ")";
    }
}
