/*
 * Takes apart absolute Android storage paths to answer questions about where a file lives. The
 * paths look like /storage/<volume>/[<user number>/]. storagePathPattern strips that root so that
 * the private helpers can return the path relative to the volume. The public checks then look for
 * folder names in that relative part. Directory versus file is decided by a real filesystem check,
 * so the same string can resolve differently depending on what exists on disk. getMediaVolumeName
 * maps the volume segment to the volume names MediaStore uses.
 */
package app.files;

import android.os.Build;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MediaPathResolver {
    public static final MediaPathResolver INSTANCE = new MediaPathResolver();

    /**
     * Case-insensitive root prefix. For "/storage/emulated/0/DCIM/a.jpg" the match ends just
     * before "DCIM".
     */
    private static final Pattern storagePathPattern = Pattern.compile("(?i)^/storage/[^/]+/(?:[0-9]+/)?(Android/sandbox/([^/]+)/)?");

    /**
     * Group 1 is the volume segment, for example "emulated" or "1A2B-3C4D".
     */
    private static final Pattern volumePathPattern = Pattern.compile("(?i)^/storage/([^/]+)");

    private MediaPathResolver() {
    }

    /**
     * Returns the relative directory of a file, ending in a slash.
     * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "DCIM/Camera/". For
     * "/storage/emulated/0/a.jpg" the last slash (index 19) lies before the match end (20), so the
     * result is "".
     */
    private final String getFirstSegment(String path) {
        String result = "";
        Matcher matcher = storagePathPattern.matcher(path);
        if (matcher.find()) {
            int slashIndex = path.lastIndexOf('/');
            if (slashIndex != -1 && slashIndex >= matcher.end()) {
                result = path.substring(matcher.end(), slashIndex + 1);
                Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
        }
        return result;
    }

    /**
     * Same guard as getFirstSegment, but keeps the file name: the first example there gives
     * "DCIM/Camera/a.jpg".
     */
    private final String getRelativePath(String path) {
        String result = "";
        Matcher matcher = storagePathPattern.matcher(path);
        if (matcher.find()) {
            int slashIndex = path.lastIndexOf('/');
            if (slashIndex != -1 && slashIndex >= matcher.end()) {
                result = path.substring(matcher.end(), path.length());
                Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
        }
        return result;
    }

    /**
     * For a directory, appends a slash to everything after the root: "/storage/emulated/0/DCIM"
     * gives "DCIM/".
     */
    private final String getRelativeDirectoryWithSlash(String path) {
        String result = "";
        Matcher matcher = storagePathPattern.matcher(path);
        if (matcher.find() && matcher.end() != path.length() - 1) {
            String substring = path.substring(matcher.end());
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            result = substring + "/";
        }
        return result;
    }

    /**
     * Same as getRelativeDirectoryWithSlash without the trailing slash.
     */
    private final String getRelativeDirectory(String path) {
        String result = "";
        Matcher matcher = storagePathPattern.matcher(path);
        if (matcher.find() && matcher.end() != path.length() - 1) {
            result = path.substring(matcher.end());
            Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String).substring(startIndex)");
        }
        return result;
    }

    /**
     * Locale.US keeps the result independent of the device locale; a Turkish locale, for instance,
     * lowercases "I" to a dotless i.
     */
    private final String toLowerCaseUs(String value) {
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = value.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }

    /**
     * "a/b/" gives "b" because one trailing slash is dropped first. A string with no slash comes
     * back unchanged, and "/" gives "".
     */
    public final String getFileName(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (filePath.indexOf("/") == -1) {
            return filePath;
        }
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
            Intrinsics.checkNotNullExpressionValue(filePath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        int startIndex = filePath.lastIndexOf("/") + 1;
        String fileName = filePath.substring(startIndex);

        Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
        return fileName;
    }

    public final String getRootSegment(String path) {
        if (path == null) {
            return "";
        }
        // A missing path is not a directory, so it takes the file branch.
        return new File(path).isDirectory() ? getRelativeDirectoryWithSlash(path) : getFirstSegment(path);
    }

    public final String getRelativeDirectoryPath(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).isDirectory() ? getRelativeDirectory(path) : getRelativePath(path);
    }

    public final String getRawVolumeName(String path) {
        String volumeName;
        Intrinsics.checkNotNullParameter(path, "path");
        Matcher matcher = volumePathPattern.matcher(path);
        if (matcher.find()) {
            volumeName = matcher.group(1);
        } else {
            volumeName = null;
        }
        return volumeName;
    }

    /**
     * "/storage/emulated/0/..." maps to "external_primary", and "/storage/1A2B-3C4D/..." to
     * "1a2b-3c4d". Any path not under /storage, such as /data/..., yields "internal".
     */
    public final String getMediaVolumeName(String filePath) {
        String volumeName;
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Matcher matcher = volumePathPattern.matcher(filePath);
        if (matcher.find()) {
            volumeName = matcher.group(1);
            if (Intrinsics.areEqual("emulated", volumeName)) {
                volumeName = "external_primary";
            } else {
                Intrinsics.checkNotNullExpressionValue(volumeName, "volumeName");
                volumeName = toLowerCaseUs(volumeName);
            }
        } else {
            volumeName = "internal";
        }
        return volumeName;
    }

    public final boolean isAppPrivatePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // For example, "/storage/emulated/0/Android/data/pkg/files/a.txt" gives the root segment
        // "Android/data/pkg/files/", which matches.
        return isAppDataRelativePath(getRootSegment(filePath));
    }

    public final boolean isDcimPath(String relative) {
        Intrinsics.checkNotNullParameter(relative, "relative");
        // These folder tests are plain case-sensitive substring searches, so a name like "MyDCIM"
        // also matches.
        return relative.contains("DCIM");
    }

    public final boolean isDocumentsPath(String relative) {
        Intrinsics.checkNotNullParameter(relative, "relative");
        return relative.contains("Documents");
    }

    public final boolean isDownloadPath(String relative) {
        Intrinsics.checkNotNullParameter(relative, "relative");
        // Download counts only on API 29 and later; on older versions this is always false.
        return Build.VERSION.SDK_INT >= 29 && relative.contains("Download");
    }

    public final boolean isMoviesPath(String relative) {
        Intrinsics.checkNotNullParameter(relative, "relative");
        // The leading slash requires "Movies" to start a path segment; isMediaPath adds one so
        // that a relative path beginning with "Movies" still matches.
        return relative.contains("/Movies");
    }

    public final boolean isPicturesPath(String relative) {
        Intrinsics.checkNotNullParameter(relative, "relative");
        return relative.contains("/Pictures");
    }

    public final boolean isAppDataRelativePath(String relativePath) {
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        return relativePath.contains("Android/data") || relativePath.contains("data/user");
    }

    public final boolean isStandardFolder(String relativePath) {
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        return isDcimPath(relativePath) || isPicturesPath(relativePath) || isMoviesPath(relativePath) || isDownloadPath(relativePath) || isDocumentsPath(relativePath);
    }

    /**
     * True for a path in one of the shared media folders (DCIM, Pictures, Movies, Download,
     * Documents), which plain file access reaches under scoped storage.
     */
    public final boolean isMediaPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // The added "/" lets "Movies/x.mp4" become "/Movies/x.mp4" and pass the /Movies and
        // /Pictures tests.
        String relative = "/" + getRelativeDirectoryPath(filePath);
        return isDcimPath(relative) || isPicturesPath(relative) || isMoviesPath(relative) || isDownloadPath(relative) || isDocumentsPath(relative);
    }

    /**
     * True for a path in an app's private folder (Android/data), which only the Storage Access
     * Framework reaches under scoped storage.
     */
    public final boolean isSafPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        return isAppPrivatePath(filePath);
    }
}
