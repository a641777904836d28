/*
 * Gives Gson the ArrayList<String> type, so AppPrefs can parse its JSON path list.
 */
package app.storage3;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class PathListTypeToken extends TypeToken<ArrayList<String>> {
  PathListTypeToken() {
  }
}
