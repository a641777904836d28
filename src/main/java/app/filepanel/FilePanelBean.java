/*
 * Immutable carrier of a non-null type string and a FileOperationResult, compared by value on both
 * fields, with the hash built as 31 times the type hash plus the result's hash.
 */
package app.filepanel;

import kotlin.jvm.internal.Intrinsics;

public final class FilePanelBean {

    private final String type;
    private final FileOperationResult value;

    public FilePanelBean(String type, FileOperationResult value) {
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
        if (!(obj instanceof FilePanelBean)) {
            return false;
        }

        FilePanelBean filePanelBean = (FilePanelBean) obj;
        if (!Intrinsics.areEqual(type, filePanelBean.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(value, filePanelBean.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The result's hash and equality include its mutable show flag, so calling setShow on the
        // held result changes this bean's hash and equality too.
        return (type.hashCode() * 31) + value.hashCode();
    }

    @Override
    public String toString() {
        return "FilePanelBean(type=" + type + ", value=" + value + ")";
    }
}
