/*
 * Answers content queries for the media authority from an in-memory SQLite files table, rebuilt
 * from the external storage directory before every query, insert, update and delete. Because of
 * this, the app's raw selections and sort orders run unchanged against rows for real files. Device
 * paths in selection arguments are first rewritten to the local storage folders. register installs
 * a new instance with Robolectric's resolver, and scanned notifies observers of the files uri and
 * runs the main looper ahead. The nested Scanner shadow answers scan requests by looking each path
 * up through this same provider.
 */
package com.transsion.filemanagerx;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric doesn't have:
 * a files table in SQLite that mirrors the shared storage before every call, so the app's own
 * selections, arguments and sort orders run as they would on the phone. The device's storage root
 * is Robolectric's external directory; an argument naming "/storage/emulated" names its parent, and
 * "/storage" (all volumes, as the search names them) the folder above.
 */
public final class MediaProviderStandIn extends ContentProvider {
    /**
     * Only these extensions get a mime type; any other file, and every folder, gets null, which
     * also gives it media_type 0.
     */
    private static final Map<String, String> MIME_TYPES = Map.ofEntries(
            Map.entry("jpg", "image/jpeg"), Map.entry("png", "image/png"), Map.entry("mp4", "video/mp4"),
            Map.entry("mp3", "audio/mpeg"), Map.entry("pdf", "application/pdf"), Map.entry("txt", "text/plain"),
            Map.entry("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
            Map.entry("apk", "application/vnd.android.package-archive"), Map.entry("zip", "application/zip"));
    /**
     * In-memory database created in onCreate, one per instance, so each register starts from an
     * empty table.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // _data is UNIQUE, so the update-then-insert in scan keeps one row per path. is_favorite
        // defaults to 0 and scan never writes it, so a value set through update survives later
        // syncs.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, relative_path TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, is_favorite INTEGER DEFAULT 0)");
        return true;
    }

    /** Registers a fresh stand-in under the authority "media". */
    public static void register() {
        MediaProviderStandIn media = new MediaProviderStandIn();
        media.onCreate();
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    /** Tells the app's observers that files changed on the storage, as the phone's media scanner does once it indexed them. */
    public static void scanned() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Files.getContentUri("external"), null);
        // Runs main-looper tasks posted up to two seconds ahead, so reloads that the change
        // schedules with a delay have run by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Brings the table in line with the storage: new files in, gone files out, the rest refreshed. */
    private void sync() {
        // Rows are removed one by one by path. A file deleted on disk therefore vanishes from the
        // next query, and so does a row added through insert whose _data names no file.
        File root = Environment.getExternalStorageDirectory();
        Set<String> seen = new HashSet<>();
        scan(root, root, seen);
        try (Cursor c = db.query("files", new String[] {"_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!seen.contains(c.getString(0))) {
                    db.delete("files", "_data = ?", new String[] {c.getString(0)});
                }
            }
        }
    }

    private void scan(File root, File dir, Set<String> seen) {
        File[] children = dir.listFiles();
        // listFiles returns null when the path isn't a readable directory; then there is nothing
        // to add below it.
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Example: for report.PDF the dot is at 6 and the lower-cased extension is pdf, giving
            // application/pdf; a name without a dot finds no entry and gets null.
            String mime = file.isDirectory() ? null : MIME_TYPES.get(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            // The extension is dropped from the title only when the dot is past the first
            // character, so .nomedia keeps its whole name as its title.
            row.put("title", dot > 0 ? name.substring(0, dot) : name);
            // Folder relative to the root with a trailing slash, for example Download/ for a file
            // in root/Download, and empty for files directly in the root.
            String parent = root.toURI().relativize(dir.toURI()).getPath();
            row.put("relative_path", parent);
            row.put("_size", file.isDirectory() ? 0 : file.length());
            row.put("mime_type", mime);
            // as the phone's scanner does, a file in a hidden folder (".Statuses") is no media
            row.put("media_type", mime == null || ("/" + parent).contains("/.") ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
            // MediaStore dates are in seconds, so lastModified's milliseconds are divided by 1000.
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            // The lower-cased folder path is hashed, so every file in one folder shares a
            // bucket_id.
            row.put("bucket_id", dir.getPath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", dir.getName());
            seen.add(file.getPath());
            // Updating first keeps a path's _id stable across syncs, so uris built from it stay
            // valid; a row is inserted only when no row has this path yet.
            if (db.update("files", row, "_data = ?", new String[] {file.getPath()}) == 0) {
                db.insert("files", null, row);
            }
            if (file.isDirectory()) {
                scan(root, file, seen);
            }
        }
    }

    /**
     * Rewrites device paths in selection arguments to local ones. With the storage directory at
     * /x/e/0, /storage/emulated/0/DCIM becomes /x/e/0/DCIM and /storage/self becomes /x/self;
     * other arguments and nulls pass unchanged. /storage/emulated is tested first, because
     * /storage matches it too.
     */
    private static String[] onDevice(String[] args) {
        if (args == null) {
            return null;
        }
        String emulated = Environment.getExternalStorageDirectory().getParent();
        // Cloned so that the caller's array keeps its device paths.
        String[] out = args.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] != null && out[i].startsWith("/storage/emulated")) {
                out[i] = emulated + out[i].substring("/storage/emulated".length());
            } else if (out[i] != null && out[i].startsWith("/storage")) {
                out[i] = new File(emulated).getParent() + out[i].substring("/storage".length());
            }
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        sync();
        // A trailing numeric segment, as in .../files/42, limits the query to _id 42.
        String where = uri.getLastPathSegment().matches("\\d+") ? "_id = " + uri.getLastPathSegment() : null;
        // The media kind comes from an images, audio or video segment after the first one: for
        // external/images/media, images sits at index 1, which adds media_type = 1.
        int type = uri.getPathSegments().indexOf("images") > 0 ? 1 : uri.getPathSegments().indexOf("audio") > 0 ? 2
                : uri.getPathSegments().indexOf("video") > 0 ? 3 : 0;
        if (type > 0) {
            where = (where == null ? "" : where + " AND ") + "media_type = " + type;
        }
        if (where != null) {
            // The app's own selection is wrapped in parentheses so that an OR inside it stays
            // within the added condition, for example media_type = 1 AND (a OR b).
            selection = where + (selection == null ? "" : " AND (" + selection + ")");
        }
        // sortOrder goes in as given, so a LIMIT that the Bundle overload appended reaches SQLite
        // with it.
        return db.query("files", projection, selection, onDevice(args), null, null, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        // Turns the Bundle form into the selection form. The limit and offset are appended to the
        // sort text, and _id stands in as the order when none is given, because that text follows
        // ORDER BY. For example, limit 20 with no sort becomes _id LIMIT 20 OFFSET 0.
        Bundle a = queryArgs == null ? Bundle.EMPTY : queryArgs;
        String sort = a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (a.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            sort = (sort == null ? "_id" : sort) + " LIMIT " + a.getInt(ContentResolver.QUERY_ARG_LIMIT)
                    + " OFFSET " + a.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        }
        return query(uri, projection, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        sync();
        // Updates and deletes change rows only and leave files on disk as they are, so a deleted
        // row whose file still exists comes back on the next sync.
        return db.update("files", values, selection, onDevice(args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        sync();
        return db.delete("files", selection, onDevice(args));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        sync();
        // The new row id is appended to the caller's uri; insert returns -1 when it fails, for
        // example on a duplicate _data, which gives a uri ending in -1.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Stand-in for the phone's media scanner (Robolectric's keeps the paths and never calls back):
     * once a path is indexed in the stand-in's table, it calls back with the path and its row's uri
     * (null when no file is there), on the main thread.
     */
    @Implements(MediaScannerConnection.class)
    public static final class Scanner {
        /**
         * Without a callback nothing is posted. mimeTypes is ignored, because each row's data
         * comes from the sync that the lookup query runs.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            if (callback == null) {
                return;
            }
            // The lookups run when the test idles the main looper, not during scanFile. Each one
            // is a query and therefore a full sync, which is when a file written just before the
            // call gets its row.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String path : paths) {
                    Uri files = MediaStore.Files.getContentUri("external");
                    try (Cursor row = context.getContentResolver().query(files, new String[] {"_id"}, "_data = ?", new String[] {path}, null)) {
                        // A path with no file on disk has no row after the sync, so its callback
                        // gets a null uri.
                        callback.onScanCompleted(path, row != null && row.moveToFirst() ? ContentUris.withAppendedId(files, row.getLong(0)) : null);
                    }
                }
            });
        }
    }
}
