/*
 * Keeps one shared instance holding fixed folder paths built once, at class load, from the
 * external storage root, and works out which status-media folder to use. findStatusesPath first
 * asks a content provider for a JSON list of candidate folders and parses it with Gson. If that
 * lookup gives nothing or fails, the two built-in candidates are used instead. The first candidate
 * that exists and lists at least one entry is returned; if none does, the first built-in folder is
 * returned, so the result is never null.
 */
package app.storage3;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import appcontext.AppContext;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs {
  public static final AppPrefs INSTANCE = new AppPrefs();
  private static final String statusesMediaDir =
      Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
  private static final String statusesLegacyDir =
      Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/WhatsApp/Media/.Statuses";
  private static final String manualSaveDir =
      Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/WhatsAppResources/ManuallySave";
  private static final String mediaDir =
      Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/Android/media/com.whatsapp/WhatsApp/Media";
  /**
   * Built-in candidates, tried in this order: the media-folder location first, then the other one.
   */
  private static final ArrayList<String> statusPaths =
      CollectionsKt.arrayListOf(new String[]{statusesMediaDir, statusesLegacyDir});

  private AppPrefs() {
  }

  public final String getMediaDir() {
    return mediaDir;
  }

  public final String getManualSaveDir() {
    return manualSaveDir;
  }

  public final String findStatusesPath() {
    // The remote config may supply the candidate folders as a JSON list of paths
    ArrayList<String> paths = new ArrayList<>();
    Cursor cursor = null;
    String path = null;
    try {
      Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/");
      String[] columns = {"com_transsion_filemanagerx_whatsappstatus_path"};
      cursor = AppContext.get().getContentResolver().query(uri, columns, null, null, null);
      if (cursor != null) {
        // The result of moveToNext is ignored; if the cursor has no rows, the column reads below
        // throw and the catch leaves paths empty.
        cursor.moveToNext();
      }
      // Runs once, for the single column requested.
      for (int i = 0; i < 1; i++) {
        String column = columns[i];
        String value;
        if (cursor != null) {
          // A missing column gives index -1, which makes isNull throw into the catch.
          int columnIndex = cursor.getColumnIndex(column);
          if (!cursor.isNull(columnIndex)) {
            value = cursor.getString(columnIndex);
          } else {
            value = null;
          }
        } else {
          value = null;
        }
        Type type = new PathListTypeToken().getType();
        if (value != null) {
          // Malformed JSON, or JSON null (rejected by the next check), throws into the catch, so
          // the built-in candidates are used.
          ArrayList<String> parsed = new Gson().fromJson(value, type);
          Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(value, turnTypes)");
          paths = parsed;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closed here so that it is released on success and after a caught failure alike.
      if (cursor != null) {
        cursor.close();
      }
    }
    try {
      // The first folder that exists and is not empty wins
      Iterator<String> it = (
          !paths.isEmpty() ? paths : statusPaths).iterator();
      while (it.hasNext()) {
        String next = it.next();
        File file = new File(next);
        boolean exists = file.exists();
        File[] listFiles = file.listFiles();
        // An existing folder with zero entries, or one that cannot be listed (listFiles gives
        // null), is skipped and the next candidate is tried.
        if (!(listFiles == null || listFiles.length == 0) & exists) {
          path = next;
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String tag = "CursorPathUtils";
    Log.d(tag, "getWhatsappStatusesPath: path = " + path);
    // Falls back to the first built-in folder even if it does not exist.
    return path == null ? statusesMediaDir : path;
  }
}
