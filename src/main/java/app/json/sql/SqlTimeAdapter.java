package app.json.sql;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import w5.e_2;
import w5.s_2;
import w5.w_2;
import w5.x_2;

/**
 * Adapter for java.sql.Time. Although this class appears stateless, it is not. DateFormat captures
 * its time zone and locale when it is created, which gives this class state.
 */
final class SqlTimeAdapter extends w_2<Time> {
    static final x_2 FACTORY = new x_2() {
      @Override public <T> w_2<T> a(e_2 gson, d6.a_2<T> typeToken) {
        return typeToken.c() == Time.class ? (w_2<T>) new SqlTimeAdapter() : null;
      }
    };
    /**
     * "hh" is a 12-hour clock, so the "a" marker is needed to tell morning from afternoon. Only
     * time fields are parsed; the date part comes from the format's defaults.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    /**
     * synchronized for the same reason as the date adapter: the shared SimpleDateFormat is not
     * safe for concurrent use.
     */
    @Override public synchronized Time b(e6.a_2 in) throws IOException {
      if (in.A0() == e6.b_2.NULL) {
        in.w0();
        return null;
      }

      String s = in.y0();

      try {
        Date date = timeFormat.parse(s);
        return new Time(date.getTime());
      } catch (ParseException e) {
        throw new s_2(e);
      }
    }

    @Override public synchronized void d(e6.c_2 out, Time value) throws IOException {
      out.D0(value == null ? null : timeFormat.format(value));
    }
}
