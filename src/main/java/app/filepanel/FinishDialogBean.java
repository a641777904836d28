/*
 * Pairs a non-null type string with a boolean and compares by both. Only the boolean has a getter
 * here, while the type is used only in equality, hashing and toString.
 */
package app.filepanel;

import kotlin.jvm.internal.Intrinsics;

public final class FinishDialogBean {
    private final String type;
    private final boolean value;

    public FinishDialogBean(String type, boolean value) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FinishDialogBean)) {
            return false;
        }
        FinishDialogBean finishDialogBean = (FinishDialogBean) other;
        if (!Intrinsics.areEqual(this.type, finishDialogBean.type)) {
            return false;
        }
        return this.value == finishDialogBean.value;
    }

    @Override
    public int hashCode() {
        // Adds 1 only when value is true: a type hash of 5 gives 155 for false and 156 for true.
        int hashCode = this.type.hashCode() * 31;
        int valueBit = this.value ? 1 : 0;
        return hashCode + (valueBit == 1 ? 1 : 0);
    }

    @Override
    public String toString() {
        return "FinishDialogBean(type=" + this.type + ", value=" + this.value + ")";
    }
}
