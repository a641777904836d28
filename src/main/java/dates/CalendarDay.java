/*
 * Stores year, zero-based month and day of month copied from a Calendar. It rebuilds a Calendar
 * from them whenever arithmetic or conversion is needed, so rollover across months and years comes
 * from Calendar.
 */
package dates;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day in the device's time zone, without a time of day; toDate gives its first
 * millisecond.
 */
public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    public CalendarDay minusDays(int days) {
        Calendar calendar = toCalendar();
        // For example, 1 March minus 1 gives the last day of February, 28 or 29 by year.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return from(calendar);
    }

    public Date toDate() {
        return toCalendar().getTime();
    }

    private Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time fields that getInstance filled in.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
