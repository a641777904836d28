package chrono;

/**
 * DurationField defines the duration of a datetime field.
 */
public abstract class DurationField implements Comparable<DurationField> {

    /**
     * Gets the field type.
     * 
     * @return the field type
     */
    public abstract DurationFieldType getType();

    /**
     * Adds an amount based on this field to a duration value.
     * 
     * @param duration the duration to add to, in milliseconds
     * @param value the value to add to this field, may be negative to
     *            subtract the value.
     * @return the new duration
     */
    public abstract long add(long duration, int value);

    /**
     * Adds a long amount based on this field to a duration value.
     * 
     * @param duration the duration to add to, in milliseconds
     * @param value the value to add to this field, may be negative to
     *            subtract the value.
     * @return the new duration
     */
    public abstract long addLong(long duration, long value);

    /**
     * Subtracts an int amount of this field. For example, a value of 5 becomes add(duration, -5).
     */
    public long subtract(long duration, int value) {
        // Integer.MIN_VALUE cannot be negated as an int, so it is subtracted as a long.
        if (value == Integer.MIN_VALUE) {
            return subtractLong(duration, (long)value);
        } else {
            return add(duration, -value);
        }
    }

    /**
     * Subtracts an amount based on this field from a duration value.
     *
     * @param minuend the value to subtract from.
     * @param subtrahend the value to subtract.
     * @return the new duration
     * @throws java.lang.ArithmeticException if the subtrahend is Long.MIN_VALUE
     */
    public long subtractLong(long minuend, long subtrahend) {
        // Negating Long.MIN_VALUE overflows back to Long.MIN_VALUE, so adding it would move the
        // duration in the wrong direction.
        if(subtrahend == Long.MIN_VALUE) {
            throw new ArithmeticException("Long.MIN_VALUE cannot be negated");
        }

        return addLong(minuend, -subtrahend);
    }

    /**
     * Returns whether this duration field is precise.
     * 
     * @return true if precise
     */
    public abstract boolean isPrecise();

    /**
     * Returns the length of one unit of this field in milliseconds.
     *
     * @return the unit length in milliseconds
     */
    public abstract long getUnitMillis();

    /**
     * Returns whether this duration field is supported or not.
     *
     * @return true if supported.
     */
    public abstract boolean isSupported();

}
