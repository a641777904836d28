package chrono;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import defaults.DefaultChronology;

/**
 * DateTimeUtils provides public utility methods for the datetime classes.
 */
public class DateTimeUtils
{

	/**
	 * The cached time zone map.
	 */
	private final static AtomicReference<Map<String, DateTimeZone>> zoneCache = new AtomicReference<Map<String, DateTimeZone>>();


	/**
	 * By default, the provider uses {@link System#currentTimeMillis()}.
	 */
	public static final MillisProvider defaultProvider = new SystemMillisProvider();

	/**
	 * Volatile, so a provider swap is seen by every thread. It starts as the system clock.
	 */
	private static volatile MillisProvider currentProvider = defaultProvider;

	/**
	 * Gets the current time in milliseconds from the current {@link MillisProvider}.
	 *
	 * @return the current time in milliseconds
	 */
	public static final long currentTimeMillis()
	{
		return currentProvider.getMillis();
	}

	/**
	 * Gets a chronology instance, using the chronology supplied if non-null or
	 * a default if null.
	 *
	 * @param chronology the chronology to use as given
	 * @return the chronology, or a default if the input is null
	 */
	public static final Chronology getChronology(Chronology chronology)
	{
		return (chronology == null ? DefaultChronology.getInstance() : chronology);
	}

	public static final DateFormatSymbols getDateFormatSymbols(Locale locale)
	{
		try
		{
			// The lookup is reflective; if the method cannot be found or invoked, a new
			// DateFormatSymbols for the locale is built instead.
			Method method =
				DateFormatSymbols.class.getMethod("getInstance", new Class[]{Locale.class});
			return (DateFormatSymbols)method.invoke(null, new Object[]{locale});
		}
		catch (Exception ex)
		{
			return new DateFormatSymbols(locale);
		}
	}

	public static final Map<String, DateTimeZone> getZoneMap()
	{
		// Lazy and lock-free. Racing threads may each build a map, but only the first one stored
		// is kept, so all callers receive the same instance.
		Map<String, DateTimeZone> zoneMap = zoneCache.get();
		if (zoneMap == null)
		{
			zoneMap = buildZoneMap();
			if (!zoneCache.compareAndSet(null, zoneMap))
			{
				zoneMap = zoneCache.get();
			}
		}
		return zoneMap;
	}

	/**
	 * Gets the chronology of an instant, using the chronology supplied by the
	 * instant or a default if null.
	 *
	 * @param instant the instant to use
	 * @return the chronology, never null
	 */
	public static final Chronology getChronologyOf(ReadableInstant instant)
	{
		if (instant == null)
		{
			return DefaultChronology.getInstance();
		}
		Chronology chronology = instant.getChronology();
		if (chronology == null)
		{
			return DefaultChronology.getInstance();
		}
		return chronology;
	}

	/**
	 * Gets the millisecond instant, using the instant supplied if non-null
	 * or the current time if null.
	 *
	 * @param instant the instant to use
	 * @return the implied millisecond instant
	 */
	public static final long getInstantMillis(ReadableInstant instant)
	{
		if (instant == null)
		{
			return currentTimeMillis();
		}
		return instant.getMillis();
	}

	/**
	 * Constructs the zone map.
	 *
	 * @return time zone map
	 */
	private static Map<String, DateTimeZone> buildZoneMap()
	{
		Map<String, DateTimeZone> map = new LinkedHashMap<String, DateTimeZone>();
		// These three aliases map straight to UTC, with no ID lookup.
		map.put("UT", DateTimeZone.UTC);
		map.put("UTC", DateTimeZone.UTC);
		map.put("GMT", DateTimeZone.UTC);
		// Standard and daylight abbreviations share one region zone, so "EST" and "EDT" resolve to
		// the same DateTimeZone.
		putZone(map, "EST", "America/New_York");
		putZone(map, "EDT", "America/New_York");
		putZone(map, "CST", "America/Chicago");
		putZone(map, "CDT", "America/Chicago");
		putZone(map, "MST", "America/Denver");
		putZone(map, "MDT", "America/Denver");
		putZone(map, "PST", "America/Los_Angeles");
		putZone(map, "PDT", "America/Los_Angeles");
		// Wrapped as unmodifiable because the map is shared through the cache.
		return Collections.unmodifiableMap(map);
	}

	private static void putZone(Map<String, DateTimeZone> map, String key, String value)
	{
		// An ID that fails to resolve leaves its key out, rather than failing the whole map.
		try
		{
			map.put(key, DateTimeZone.forID(value));
		}
		catch (RuntimeException ex)
		{
			// ignore
		}
	}

	static class SystemMillisProvider implements MillisProvider
	{

		@Override
		public long getMillis()
		{
			return System.currentTimeMillis();
		}

	}

	/**
	 * A source of the current time.
	 */
	public interface MillisProvider
	{

		/**
		 * Gets the current time in milliseconds.
		 *
		 * @return the current time in milliseconds
		 */
		long getMillis();
	}

}
