package app.json.sql;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import w5.e_2;
import w5.w_2;
import w5.x_2;

/**
 * Adapter that composes a {@link Timestamp} from a {@link Date} that is obtained from a delegate
 * {@link w_2}<{@link Date}>, which it keeps a reference to.
 */
class SqlTimestampAdapter extends w_2<Timestamp> {

  static final x_2 FACTORY = new x_2() {
    @Override public <T> w_2<T> a(e_2 gson, d6.a_2<T> typeToken) {
      // The delegate is looked up through gson. Whatever Date adapter is registered there decides
      // the text format.
      if (typeToken.c() == Timestamp.class) {
        w_2 dateTypeAdapter = gson.l(Date.class);
        return (w_2<T>) new SqlTimestampAdapter(dateTypeAdapter);
      }
      return null;
    }
  };

  private final w_2<Date> dateAdapter;

  private SqlTimestampAdapter(w_2<Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override
  public Timestamp b(e6.a_2 in) throws IOException {
    Date date = dateAdapter.b(in);
    // Reading gives millisecond precision only. The nanosecond field is never set beyond what
    // getTime carries.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void d(e6.c_2 out, Timestamp value) throws IOException {
    // Timestamp extends Date, so the value is passed directly to the delegate.
    dateAdapter.d(out, value);
  }
}
