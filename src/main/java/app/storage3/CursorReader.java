/*
 * Static helpers that read a Cursor column by index, with default values, plus one that builds a
 * quoted SQL IN list. A negative index, such as the -1 that getColumnIndex gives for an absent
 * column, returns -1, -1L or "" without touching the cursor.
 */
package app.storage3;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CursorReader {
  public static final int getInt(Cursor cursor, int i) {
    Intrinsics.checkNotNullParameter(cursor, "<this>");
    if (i >= 0) {
      return cursor.getInt(i);
    }
    return -1;
  }

  public static final long getLong(Cursor cursor, int i) {
    Intrinsics.checkNotNullParameter(cursor, "<this>");
    if (i >= 0) {
      return cursor.getLong(i);
    }
    return -1L;
  }

  public static final String getString(Cursor cursor, int i) {
    String string;
    Intrinsics.checkNotNullParameter(cursor, "<this>");
    // A stored null also comes back as "".
    return (i < 0 || (string = cursor.getString(i)) == null) ? "" : string;
  }

  public static final String toSqlInList(String[] values) {
    Intrinsics.checkNotNullParameter(values, "<this>");
    StringBuilder builder = new StringBuilder("(");
    int length = values.length;
    for (int i = 0; i < length; i++) {
      // Single quotes are doubled so a value cannot end the SQL literal early
      builder.append("'" + String.valueOf(values[i]).replace("'", "''") + "',");
    }
    String result = builder.append(")").toString();
    Intrinsics.checkNotNullExpressionValue(result, "ss.append(\")\").toString()");
    // Drops the trailing comma: ["a","b'c"] builds "('a','b''c',)" and becomes "('a','b''c')". An
    // empty array gives "()".
    return StringsKt.replace(result, ",)", ")", false);
  }
}
