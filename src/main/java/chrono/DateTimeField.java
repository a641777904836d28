package chrono;

import java.util.Locale;

/**
 * A field that can be used to get and set date values.
 */
public abstract class DateTimeField {
	
	/**
	 * Gets the field type.
	 * 
	 * @return the field type
	 */
	public abstract DateTimeFieldType getType();

	/**
	 * Gets the name of the field.
	 *
	 * @return the name of the field
	 */
	public abstract String getName();

	/**
	 * Checks whether the field is supported.
	 *
	 * @return true if supported
	 */
	public abstract boolean isSupported() ;

	/**
	 * Checks whether the field is lenient.
	 *
	 * @return true if lenient
	 */
	public abstract boolean isLenient() ;

	/**
	 * Gets the value of this field from the time instant.
	 * 
	 * @param instant  the time instant in millis to query
	 * @return the value of the field
	 */
	public abstract int get(long instant);

	/**
	 * Gets the text value of the given field value.
	 *
	 * @param fieldValue   the field value to use
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the text value of the field
	 */
	public abstract String getAsText(int fieldValue, Locale locale);

	/**
	 * Gets the text value of this field from the time instant.
	 *
	 * @param instant the instant to query
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the text value of the field
	 */
	public abstract String getAsTextMillis(long instant, Locale locale);


	/**
	 * Gets the text value of this field from a partial instant.
	 *
	 * @param partial  the partial instant to query
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the text value of the field
	 */
	public abstract String getAsTextPartial(ReadablePartial partial, Locale locale) ;

	/**
	 * Gets the short text value of the given field value.
	 *
	 * @param fieldValue   the field value to use
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the short text value of the field
	 */
	public abstract String getAsShortText(int fieldValue, Locale locale);

	/**
	 * Gets the short text value of this field from the time instant.
	 *
	 * @param instant  the instant to query
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the short text value of the field
	 */
	public abstract String getAsShortTextMillis(long instant, Locale locale) ;

	/**
	 * Gets the short text value of this field from a partial instant.
	 *
	 * @param partial  the partial instant to query
	 * @param locale   the locale to use for selecting a text symbol
	 * @return the short text value of the field
	 */
	public abstract String getAsShortTextPartial(ReadablePartial partial, Locale locale);

	/**
	 * Adds a value (which may be negative) to the instant value.
	 *
	 * @param instant  the instant in time to add the value to
	 * @param value  the value to add, in the units of the field
	 * @return the updated time instant
	 */
	public abstract long addValue(long instant, int value);


	/**
	 * Adds a value (which may be negative) to the field of the instant.
	 *
	 * @param instant  the instant to update
	 * @param fieldValue  value to add, can be negative
	 * @return new instant
	 */
	public abstract long addToField(long instant, int fieldValue);

	/**
	 * Adds a value (which may be negative) to the instant value, wrapping
	 * within this field.
	 * <p>
	 * The default implementation of this method is to call addToField.
	 *
	 * @param instant  the time instant in millis to update
	 * @param fieldValue  value to add, in the units of the field
	 * @return updated time instant
	 */
	public long addWrapField(long instant, int fieldValue)
	{
		// No wrapping happens here. A subclass whose addToField carries over into larger fields
		// must override this method to keep the value within range.
		return addToField(instant, fieldValue);
	}


	/**
	 * Sets the value as a String, which is converted using the locale.
	 *
	 * @param instant  the instant to update
	 * @param text  the text value to set
	 * @param locale  the locale to use
	 * @return the updated time instant
	 */
	public abstract long setText(long instant, String text, Locale locale);


	/**
	 * Gets the range duration field of this field.
	 * 
	 * @return the range duration field of this DateTimeField
	 */
	public abstract DurationField getRangeDurationField();


	/**
	 * Returns the minimum valid value for this field.
	 * 
	 * @return the minimum value
	 */
	public abstract int getMinimumValue() ;

	/**
	 * Returns the maximum valid value for this field.
	 * 
	 * @return the maximum value
	 */
	public abstract int getMaximumValue();

	/**
	 * Gets the maximum length of the text returned by this field.
	 * 
	 * @param locale the locale to use
	 * @return the maximum length of human-readable text
	 */
	public abstract int getMaximumTextLength(Locale locale);

	/**
	 * Gets the duration field of this field.
	 * 
	 * @return the DurationField representing the duration of this DateTimeField
	 */
	public abstract DurationField getDurationField();

	/**
	 * Gets the leap duration field of this field.
	 * 
	 * @return the leap duration unit DurationField
	 */
	public abstract DurationField getLeapDurationField();

	/**
	 * Checks whether the given instant is leap for this field.
	 * 
	 * @param instant  the instant to check
	 * @return true if leap
	 */
	public abstract boolean isLeap(long instant);

	/**
	 * Rounds to the lowest whole unit of this field.
	 *
	 * @param instant  the instant to round
	 * @return rounded instant
	 */
	public abstract long roundFloor(long instant);

	/**
	 * Rounds up to the highest whole unit of this field.
	 */
	public abstract long roundCeiling(long instant);

	/**
	 * Rounds to the nearest whole unit of this field.
	 *
	 * @param instant  the instant to round
	 * @return rounded instant
	 */
	public abstract long roundHalfFloor(long instant);

	/**
	 * Rounds to the nearest whole unit of this field, with an instant exactly halfway going up.
	 */
	public abstract long roundHalfCeiling(long instant);

	/**
	 * Rounds to the nearest whole unit of this field, with an instant exactly halfway going to the
	 * even unit.
	 */
	public abstract long roundHalfEven(long instant);

	/**
	 * Computes the remainder in milliseconds left after rounding the
	 * instant to the boundaries of this field.
	 * 
	 * @param instant  the instant to query
	 * @return the remainder in milliseconds
	 */
	public abstract long remainder(long instant);
}
