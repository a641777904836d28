/*
 * Maps files to content URIs through FileProvider, and maps URIs of this provider back to files by
 * parsing their paths. The three static getters all delegate to FileProvider.getUriForFile with
 * the caller's authority. getFileForUri does the reverse: it reads the first path segment as the
 * root name and joins the remaining segments under the directory that root stands for.
 */
package com.transsion.filemanagerx.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * The app's FileProvider (authority com.transsion.filemanagerx.fileprovider, paths in
 * res/xml/file_paths.xml): content URIs for the files that are shared, opened with another app or
 * returned to a picking app, and the way back from such a URI to the file.
 */
public class CustomFileProvider extends FileProvider {

    /** The name of the root-path entry in file_paths.xml: any absolute path maps to /root/path. */
    private static final String ROOT_PATH_NAME = "root";

    public CustomFileProvider() {
        super();
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /** A content URI for the file that other apps may be granted read access to. */
    public static Uri getContentUri(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    public static Uri getFileUri(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    /**
     * The file behind a URI of this provider; a file:// URI gives its path. Null for a URI of
     * another authority or one it can't read.
     */
    public static File getFileForUri(Context context, String authority, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        // Only content URIs of the given authority are parsed, and a null authority never matches;
        // a file URI above was taken as its path with no authority check.
        if (!"content".equals(uri.getScheme()) || authority == null || !authority.equals(uri.getAuthority())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        String root = segments.get(0);
        // Example: path segments files, a, b.txt give root files and rest a/b.txt. A lone root
        // segment gives an empty rest.
        String rest = String.join("/", segments.subList(1, segments.size()));
        if (ROOT_PATH_NAME.equals(root)) {
            // The root entry needs no context, because the remaining segments already form the
            // absolute path: segments root, sdcard, x give /sdcard/x, and root alone gives /.
            return new File("/" + rest);
        }
        // Checked before the switch, so even the external root, which reads no context, gives null
        // without one.
        if (context == null) {
            return null;
        }
        File base;
        switch (root) {
            case "external":
                base = android.os.Environment.getExternalStorageDirectory();
                break;
            case "files":
                base = context.getFilesDir();
                break;
            case "cache":
                base = context.getCacheDir();
                break;
            default:
                return null;
        }
        // With an empty rest this is the root directory itself.
        return new File(base, rest);
    }
}
