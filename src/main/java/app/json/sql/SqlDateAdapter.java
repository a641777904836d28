package app.json.sql;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import w5.e_2;
import w5.s_2;
import w5.w_2;
import w5.x_2;

/**
 * Adapter for java.sql.Date. Although this class appears stateless, it is not. DateFormat captures
 * its time zone and locale when it is created, which gives this class state.
 */
final class SqlDateAdapter extends w_2<Date> {
    static final x_2 FACTORY = new x_2() {
      @Override public <T> w_2<T> a(e_2 gson, d6.a_2<T> typeToken) {
        return typeToken.c() == Date.class ? (w_2<T>) new SqlDateAdapter() : null;
      }
    };
    /**
     * Month names follow the default locale when this is created. Text written under one locale
     * may fail to parse under another.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    /**
     * synchronized because SimpleDateFormat keeps mutable state and this one instance is shared by
     * every call.
     */
    @Override
    public synchronized Date b(e6.a_2 in) throws IOException {
        if (in.A0() == e6.b_2.NULL) {
            in.w0();
            return null;
        }
        try {
            java.util.Date date = dateFormat.parse(in.y0());
            return new Date(date.getTime());
        } catch (ParseException e) {
            // Unparseable text is wrapped in s_2 instead of surfacing as ParseException.
            throw new s_2(e);
        }
    }

    @Override
    public synchronized void d(e6.c_2 out, Date value) throws IOException {
        out.D0(value == null ? null : dateFormat.format(value));
    }
}
