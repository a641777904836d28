/*
 * Immutable pair of a type string and an int value, with equality, hashing and text form based on
 * both fields.
 */
package app.log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EventBean {
    private final String type;

    private final int value;

    /**
     * There is no null check, so a null type is stored and only fails later in hashCode.
     */
    public EventBean(String type, int value) {
        this.type = type;
        this.value = value;
    }

    /** The value defaults to 0, as Kotlin callers write EventBean(type). */
    public EventBean(String type) {
        this(type, 0);
    }

    // Falls back to a value of 0 when bit 2 of the mask is set.
    public EventBean(String type, int value, int mask, DefaultConstructorMarker marker) {
        this(type, (mask & 2) != 0 ? 0 : value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventBean)) {
            return false;
        }
        EventBean eventBean = (EventBean) obj;
        // The type comparison accepts null on both sides, unlike hashCode.
        if (!Intrinsics.areEqual(this.type, eventBean.type)) {
            return false;
        }
        return this.value == eventBean.value;
    }

    public final String getType() {
        return this.type;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // type must not be null here. For type "a" (hash 97) and value 2, the result is 97 * 31 +
        // 2 = 3009.
        return (this.type.hashCode() * 31) + Integer.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "EventBean(type=" + this.type + ", value=" + this.value + ")";
    }
}
