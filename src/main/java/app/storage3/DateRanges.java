/*
 * Epoch-second values for today and for 30, 7 and 1 days before, taken from CalendarDay; dividing
 * by 1000 turns milliseconds into seconds, dropping the remainder.
 */
package app.storage3;

import dates.CalendarDay;

public class DateRanges {
  public static long currentEpochSeconds() {
    return CalendarDay.today().toDate().getTime() / 1000;
  }

  public static long epochSecondsThirtyDaysAgo() {
    return CalendarDay.today().minusDays(30).toDate().getTime() / 1000;
  }

  public static long epochSecondsSevenDaysAgo() {
    return CalendarDay.today().minusDays(7).toDate().getTime() / 1000;
  }

  public static long epochSecondsOneDayAgo() {
    return CalendarDay.today().minusDays(1).toDate().getTime() / 1000;
  }
}
