/*
 * Immutable pair of a type string and a value string; two beans are equal when both strings match.
 */
package app.log;

import kotlin.jvm.internal.Intrinsics;

public final class MultiWindowBean {
    private final String type;

    private final String value;

    public MultiWindowBean(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiWindowBean)) {
            return false;
        }
        MultiWindowBean multiWindowBean = (MultiWindowBean) obj;
        // Both comparisons treat two nulls as equal.
        if (!Intrinsics.areEqual(this.type, multiWindowBean.type)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, multiWindowBean.value);
    }

    public final String getType() {
        return this.type;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here. Equal beans give equal results because both inputs
        // are the strings that equals compares.
        return (this.type.hashCode() * 31) + this.value.hashCode();
    }

    @Override
    public String toString() {
        return "MultiWindowBean(type=" + this.type + ", value=" + this.value + ")";
    }
}
