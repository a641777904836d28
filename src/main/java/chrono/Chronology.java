package chrono;

/**
 * A calculation engine for a system of fields and their values that represent
 * points in time and intervals of time.
 */
public abstract class Chronology {


	/**
	 * Gets the era field.
	 *
	 * @return the era field
	 */
	public abstract DateTimeField getEraField();

	/**
	 * Gets the century-of-era field.
	 *
	 * @return the century-of-era field
	 */
	public abstract DateTimeField getCenturyOfEraField();

	/**
	 * Gets the year-of-era field.
	 *
	 * @return the year-of-era field
	 */
	public abstract DateTimeField getYearOfEraField();

	/**
	 * Gets the year-of-century field.
	 *
	 * @return the year-of-century field
	 */
	public abstract DateTimeField getYearOfCenturyField();

	/**
	 * Gets the year field.
	 *
	 * @return the year field
	 */
	public abstract DateTimeField getYearField();

	/**
	 * Gets the month-of-year field.
	 *
	 * @return the month-of-year field
	 */
	public abstract DateTimeField getMonthOfYearField();

	/**
	 * Gets the day-of-month field.
	 *
	 * @return the day-of-month field
	 */
	public abstract DateTimeField getDayOfMonthField();

	/**
	 * Gets the day-of-year field.
	 *
	 * @return the day-of-year field
	 */
	public abstract DateTimeField getDayOfYearField();

	/**
	 * Gets the day-of-week field.
	 *
	 * @return the day-of-week field
	 */
	public abstract DateTimeField getDayOfWeekField();

	/**
	 * Gets the day-of-week-of-year field.
	 *
	 * @return the day-of-week-of-year field
	 */
	public abstract DateTimeField getDayOfWeekOfYearField();


	/**
	 * Gets the week-of-weekyear field.
	 *
	 * @return the week-of-weekyear field
	 */
	public abstract DateTimeField getWeekOfWeekyearField();

	/**
	 * Gets the weekyear field.
	 *
	 * @return the weekyear field
	 */
	public abstract DateTimeField getWeekyearField();

	/**
	 * Gets the year-of-weekyear field.
	 *
	 * @return the year-of-weekyear field
	 */
	public abstract DateTimeField getYearOfWeekyearField();

	/**
	 * Gets the halfday-of-day field.
	 *
	 * @return the halfday-of-day field
	 */
	public abstract DateTimeField getHalfdayOfDayField();

	/**
	 * Gets the hour-of-halfday field.
	 *
	 * @return the hour-of-halfday field
	 */
	public abstract DateTimeField getHourOfHalfdayField();

	/**
	 * Gets the hour-of-day field.
	 *
	 * @return the hour-of-day field
	 */
	public abstract DateTimeField getHourOfDayField();

	/**
	 * Gets the minute-of-hour field.
	 *
	 * @return the minute-of-hour field
	 */
	public abstract DateTimeField getMinuteOfHourField();

	/**
	 * Gets the minute-of-day field.
	 *
	 * @return the minute-of-day field
	 */
	public abstract DateTimeField getMinuteOfDayField();

	/**
	 * Gets the second-of-minute field.
	 *
	 * @return the second-of-minute field
	 */
	public abstract DateTimeField getSecondOfMinuteField();

	/**
	 * Gets the second-of-day field.
	 *
	 * @return the second-of-day field
	 */
	public abstract DateTimeField getSecondOfDayField();

	/**
	 * Gets the millis-of-second field.
	 *
	 * @return the millis-of-second field
	 */
	public abstract DateTimeField getMillisOfSecondField();

	/**
	 * Gets the millis-of-day field.
	 *
	 * @return the millis-of-day field
	 */
	public abstract DateTimeField getMillisOfDayField();

	/**
	 * Gets the era duration field.
	 *
	 * @return the era duration field
	 */
	public abstract DurationField getEraDurationField();

	/**
	 * Gets the centuries duration field.
	 *
	 * @return the centuries duration field
	 */
	public abstract DurationField getCenturiesDurationField();

	/**
	 * Gets the century field.
	 *
	 * @return the century field
	 */
	public abstract DateTimeField getCenturyField();

	/**
	 * Gets the years duration field.
	 *
	 * @return the years duration field
	 */
	public abstract DurationField getYearsDurationField();

	/**
	 * Gets the weekyears duration field.
	 *
	 * @return the weekyears duration field
	 */
	public abstract DurationField getWeekyearsDurationField();

	/**
	 * Gets the months duration field.
	 *
	 * @return the months duration field
	 */
	public abstract DurationField getMonthsDurationField();

	/**
	 * Gets the weeks duration field.
	 *
	 * @return the weeks duration field
	 */
	public abstract DurationField getWeeksDurationField();

	/**
	 * Gets the days duration field.
	 *
	 * @return the days duration field
	 */
	public abstract DurationField getDaysDurationField();

	/**
	 * Gets the halfdays duration field.
	 *
	 * @return the halfdays duration field
	 */
	public abstract DurationField getHalfdaysDurationField();

	/**
	 * Gets the hours duration field.
	 *
	 * @return the hours duration field
	 */
	public abstract DurationField getHoursDurationField();

	/**
	 * Gets the minutes duration field.
	 *
	 * @return the minutes duration field
	 */
	public abstract DurationField getMinutesDurationField();

	/**
	 * Gets the seconds duration field.
	 *
	 * @return the seconds duration field
	 */
	public abstract DurationField getSecondsDurationField();

	/**
	 * Gets the millis duration field.
	 *
	 * @return the millis duration field
	 */
	public abstract DurationField getMillisDurationField();

	/**
	 * Gets the time zone of this chronology.
	 *
	 * @return DateTimeZone
	 */
	public abstract DateTimeZone getZone();

	/**
	 * Creates a chronology instance for the given time zone.
	 *
	 * @param zone the time zone to use
	 * @return the time zone adjusted chronology instance
	 */
	public abstract Chronology withZone(DateTimeZone zone);

	/**
	 * Creates a chronology like this one, with UTC as the time zone.
	 *
	 * @return a UTC chronology equivalent to this one
	 */
	public abstract Chronology withUTC();


	/**
	 * Returns a datetime millisecond instant, formed from the field values of
	 * a ReadablePartial and a base instant.
	 *
	 * @param partial                     the partial instant
	 * @param baseInstant                 the instant to base lower significance fields on
	 * @return the resolved instant
	 */
	public abstract long setMillis(ReadablePartial partial, long baseInstant
	);

	/**
	 * Gets a millisecond instant from a set of date field values.
	 *
	 * @param year       the year to use
	 * @param monthOfYear the month to use
	 * @param dayOfMonth the day of month to use
	 * @param millisOfDay  the millis of day to use
	 * @return the instant in millis
	 */
	public abstract long toDateMillis(int year, int monthOfYear, int dayOfMonth,
									  int millisOfDay);

	/**
	 * Gets a millisecond instant from a set of datetime field values.
	 *
	 * @param year         the year to use
	 * @param monthOfYear  the month to use
	 * @param dayOfMonth   the day of month to use
	 * @param hourOfDay    the hour of day to use
	 * @param minuteOfHour the minute of hour to use
	 * @param secondOfMinute the second of minute to use
	 * @param millisOfSecond the millis of second to use
	 * @return the instant in millis
	 */
	public abstract long toDateTimeMillis(int year, int monthOfYear, int dayOfMonth,
										 int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond);

}
