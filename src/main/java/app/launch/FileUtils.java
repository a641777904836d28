/*
 * Shared file helpers for listing, naming, copying and error messages. The listing methods read a
 * directory and turn each kept entry into a FileInfoModel, filtered either to visible image and
 * video files or by the app's show-hidden setting; a missing or unreadable directory gives an
 * empty success, not an error. findTargetFile picks a copy target by letting
 * findNearestNonExistent walk nextCopyName until a free name appears, and validateFileName decides
 * whether each candidate is allowed. The throttle checks keep their last timestamps and tag in
 * static fields shared by every caller.
 */
package app.launch;

import app.storage.document.SafHelper;

import app.mediastore.MediaStoreHelper;

import app.filelist.SealedFlag;

import app.fileutils.FileInfoKt;

import app.fileutils.LiveDataKt;

import app.volume.VolumeInfoModel;

import actions.file.ProgressInfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;

import result.QueryResult;

import kotlin.collections.ArraysKt;

import app.category.FileCategories;

import app.log.AppLogger;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import toast.ToastUtils;

import appcontext.AppContext;

public final class FileUtils {
    public static final FileUtils instance = new FileUtils();
    /**
     * Timestamps come from SystemClock.elapsedRealtime in milliseconds; the tag pair serves
     * isTagThrottled and the other pair serves isThrottled.
     */
    private static long currentTagTimestamp;
    private static String lastTag = "";
    private static long lastTagTimestamp;
    private static long currentTimestamp;
    private static long lastTimestamp;
    private static final Integer[] errorCodes = {-6, -1000, -10, -35, -14, -15, -30};

    private FileUtils() {
    }

    /**
     * Used as the listFiles filter in listSupportedFiles; only a leading dot hides a name, so
     * "a.b" stays visible.
     */
    private static final boolean isVisibleFile(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        return !StringsKt.startsWith(name, ".", false);
    }

    public final QueryResult<List<FileInfoModel>> listDisplayableFiles(String path, SealedFlag viewType) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        ArrayList result = new ArrayList();
        File dir = new File(path);
        File[] fileArray = new File[0];
        // A missing directory leaves the array empty; a null listing, from a non-directory or an
        // unreadable one, returns an empty success at once.
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return new QueryResult.Success(result);
            }
            fileArray = listFiles;
        }
        for (File file : fileArray) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "file.name");
            // An entry is kept only when it is not dot-named, not hidden, and of image or video
            // type.
            if (!StringsKt.startsWith(name, ".", false)) {
                if (!file.isHidden()) {
                    String filePath = file.getPath();
                    Intrinsics.checkNotNullExpressionValue(filePath, "file.path");
                    if (instance.isSupportedPath(filePath)) {
                        result.add(FileInfoKt.fromFile(file, viewType));
                    }
                }
            }
        }
        return new QueryResult.Success<>(result);
    }

    public final void fixRenamedOgg(Context context, String oldPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(oldPath, "oldPath");
        try {
            // Every ".ogg1" in the path becomes ".ogg", undoing the suffix findTargetFile adds:
            // a.ogg1 becomes a.ogg.
            File newFile = new File(StringsKt.replace(oldPath, ".ogg1", ".ogg", false));
            File oldFile = new File(oldPath);
            // A plain rename is tried first and SafHelper only when it fails; the media store gets
            // the new and old paths only when one of the two succeeds.
            if (!oldFile.renameTo(newFile)) {
                String name = newFile.getName();
                Intrinsics.checkNotNullExpressionValue(name, "newFile.name");
                if (SafHelper.INSTANCE.renameFile(context, oldFile, name)) {
                    String absolutePath = newFile.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "newFile.absolutePath");
                    MediaStoreHelper.INSTANCE.renameInMediaStore(absolutePath, oldPath);
                    return;
                }
                return;
            }
            String absolutePath = newFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "newFile.absolutePath");
            MediaStoreHelper.INSTANCE.renameInMediaStore(absolutePath, oldPath);
        } catch (Exception e) {
            // The exception is only logged, so the caller gets no sign that the rename failed.
            AppLogger.logWarn("NewFilePasteAction", "failed to rename ogg, error = " + e);
        }
    }

    public final int validateFileName(String fileName) {
        // Starting at -3 means an encoding failure is reported like an empty name.
        int rc = -3;
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        if (TextUtils.isEmpty(fileName) || StringsKt.trim((CharSequence) fileName).toString().length() == 0) {
            rc = -3;
        } else {
            try {
                Charset utf8 = Charset.forName("UTF-8");
                Intrinsics.checkNotNullExpressionValue(utf8, "forName(charsetName)");
                byte[] bytes = fileName.getBytes(utf8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                // The limit counts UTF-8 bytes, not characters: 255 ASCII characters give 100,
                // while 128 two-byte characters make 256 bytes and give -4.
                rc = bytes.length > 255 ? -4 : 100;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    public final File findNearestNonExistent(File expected) {
        File file = expected;
        while (true) {
            // A null start, or a null from nextCopyName when a candidate is rejected, ends the
            // loop with null; otherwise the first name in the copy sequence that does not exist
            // yet is returned, which may be expected itself.
            if (file == null) {
                file = null;
                break;
            }
            if (!file.exists()) {
                break;
            }
            file = instance.nextCopyName(file);
        }
        return file;
    }

    public final void showDeleteError(int errCode) {
        // Maps -1001 to delete_deny, -1000 to copy_deny, -35 to same_destination_toast, -32 to
        // some_delete_fail, -30 to some_paste_fail, -6 to insufficient_memory, -2 to
        // paste_sub_folder, -10 to beyond_4G_note, -9 to paste_same_folder and -8 to delete_fail;
        // any other code shows operation_fail.
        ToastUtils.showToast(errCode != -1001 ? errCode != -1000 ? errCode != -35 ? errCode != -32 ? errCode != -30 ? errCode != -6 ? errCode != -2 ? errCode != -10 ? errCode != -9 ? errCode != -8 ? R.string.operation_fail : R.string.delete_fail : R.string.paste_same_folder : R.string.beyond_4G_note : R.string.paste_sub_folder : R.string.insufficient_memory : R.string.some_paste_fail : R.string.some_delete_fail : R.string.same_destination_toast : R.string.copy_deny : R.string.delete_deny);
    }

    public final void showCopyError(int errCode) {
        // -1000 shows copy_deny, -10 beyond_4G_note and -6 insufficient_memory; anything else
        // shows operation_fail.
        ToastUtils.showToast(errCode != -1000 ? errCode != -10 ? errCode != -6 ? R.string.operation_fail : R.string.insufficient_memory : R.string.beyond_4G_note : R.string.copy_deny);
    }

    public final void showFileOpError(int errCode) {
        // 4096 shows delete_fail and 4102 msg_file_not_exists; anything else shows operation_fail.
        ToastUtils.showToast(errCode != 4096 ? errCode != 4102 ? R.string.operation_fail : R.string.msg_file_not_exists : R.string.delete_fail);
    }

    public final String getPathFromUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String newUri = Uri.decode(uri.toString());
        Intrinsics.checkNotNullExpressionValue(newUri, "newUri");
        String separator = File.separator;
        Intrinsics.checkNotNullExpressionValue(separator, "separator");
        // The decoded URI is split on the separator. A numeric last segment is taken as a media
        // store row id; anything else falls through to the gallery provider form.
        List<String> segments = StringsKt.split(newUri, new String[]{separator}, false, 0);
        if (segments.isEmpty()) {
            return "";
        }
        String lastSegment = segments.get(segments.size() - 1);
        String path = "";
        // -1 stands for "no id", so a non-numeric last segment skips the query; a literal "-1"
        // segment is treated the same way.
        int id = -1;
        try {
            id = Integer.parseInt(lastSegment);
        } catch (NumberFormatException e) {
        }
        if (id != -1) {
            Uri filesUri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_data"};
            String[] selectionArgs = {String.valueOf(id)};
            Cursor cursor = null;
            try {
                // From Android 11 the selection goes in a query-args Bundle under the
                // ContentResolver SQL selection keys, and older releases use the selection-string
                // overload; both ask for the _data column of the row with that _id.
                if (VersionUtilsKt.isAndroid11OrAbove()) {
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString("android:query-arg-sql-selection", "_id = ? ");
                    queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
                    cursor = AppContext.getContext().getContentResolver().query(filesUri, projection, queryArgs, null);
                } else {
                    cursor = AppContext.getContext().getContentResolver().query(filesUri, projection, "_id = ? ", selectionArgs, null);
                }
                // Only the first row is read. A null _data value fails the not-null check, and the
                // catch then leaves the path empty.
                if (cursor != null && cursor.moveToNext()) {
                    String dataPath = cursor.getString(0);
                    Intrinsics.checkNotNullExpressionValue(dataPath, "cursor.getString(0)");
                    path = dataPath;
                }
            } catch (Exception e) {
                // a failed lookup leaves the path empty
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Example: ".../com.gallery20.provider/external_files/DCIM/a.jpg" gives the external
            // storage directory plus "/DCIM/a.jpg", the text after the first occurrence of the
            // type. root_files keeps just that text because path is still empty, and any other
            // type gives an empty path.
            int providerIndex = segments.indexOf("com.gallery20.provider");
            if (providerIndex != -1 && providerIndex + 1 < segments.size()) {
                String type = segments.get(providerIndex + 1);
                String subPath;
                if (Intrinsics.areEqual(type, "external_files")) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(path, "getExternalStorageDirectory().absolutePath");
                    subPath = StringsKt.substringAfter(newUri, type, newUri);
                } else if (!Intrinsics.areEqual(type, "root_files")) {
                    subPath = "";
                } else {
                    subPath = StringsKt.substringAfter(newUri, type, newUri);
                }
                path = path + subPath;
            }
        }
        return path;
    }

    public final File nextCopyName(File origin) {
        if (origin == null) {
            return null;
        }
        String parentStr = origin.getParent();
        String fileName = origin.getName();
        String fileExt = "";
        if (origin.isFile()) {
            Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
            // Only regular files split off an extension, and they split at the first dot, so
            // "a.tar.gz" keeps ".tar.gz" and a folder named "v1.2" is numbered as a whole.
            int dotPos = StringsKt.indexOf(fileName, ".", 0, false);
            if (dotPos != -1) {
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                fileExt = fileName.substring(dotPos);
                Intrinsics.checkNotNullExpressionValue(fileExt, "this as java.lang.String).substring(startIndex)");
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                fileName = fileName.substring(0, dotPos);
                Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String…ing(startIndex, endIndex)");
            }
        }
        int nextNumber = 0;
        Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
        // A trailing "(n)" is stripped and raised by one, and numbering starts at 0: "photo.jpg"
        // becomes "photo(0).jpg", then "photo(1).jpg". The search finds the first "(", so
        // "a(b)(2)" has no plain number between its brackets and becomes "a(b)(2)(0)".
        if (StringsKt.endsWith(fileName, ")", false)) {
            Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
            int leftPos = StringsKt.indexOf(fileName, "(", 0, false);
            if (leftPos != -1) {
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                String strNumber = fileName.substring(leftPos + 1, fileName.length() - 1);
                Intrinsics.checkNotNullExpressionValue(strNumber, "this as java.lang.String…ing(startIndex, endIndex)");
                Regex REMatchNumber = new Regex("[0-9]+");
                if (REMatchNumber.matches(strNumber)) {
                    try {
                        nextNumber = Integer.parseInt(strNumber) + 1;
                        Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                        String substring = fileName.substring(0, leftPos);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                        fileName = substring;
                    } catch (NumberFormatException e) {
                        AppLogger.logWarn("Fn-findSuffixNumber(): " + e);
                    }
                }
            }
        }
        String candidateName = fileName + "(" + nextNumber + ")" + fileExt;
        int result = validateFileName(candidateName);
        // A rejected candidate shows a toast for -3 or -4 and returns null, which stops
        // findNearestNonExistent.
        if (result < 0) {
            int messageRes = -3;
            if (result != -4) {
                if (result == -3) {
                    messageRes = R.string.invalid_empty_name;
                    ToastUtils.showToast(messageRes);
                }
            } else {
                messageRes = R.string.file_name_too_long;
                ToastUtils.showToast(messageRes);
            }
            return null;
        }
        return new File(parentStr, candidateName);
    }

    public final File findTargetFile(HashMap<String, String> pathMap, File file, FileInfoModel defPath) {
        Intrinsics.checkNotNullParameter(pathMap, "pathMap");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(defPath, "defPath");
        String parentPath = file.getParent();
        if (parentPath == null) {
            parentPath = "";
        }
        // pathMap is keyed by the source file's parent, and a file with no parent looks up the
        // empty string. A missing or empty entry falls back to defPath.
        String saveTarget = pathMap.get(parentPath);
        if (saveTarget == null || saveTarget.length() == 0) {
            saveTarget = defPath.getPath();
        }
        String targetName = file.getName();
        // Outside the primary storage path, an .ogg name gets a trailing "1" (a.ogg becomes
        // a.ogg1), which fixRenamedOgg turns back.
        if (!StringsKt.startsWith(saveTarget, "/storage/emulated/0", false)) {
            Intrinsics.checkNotNullExpressionValue(targetName, "targetName");
            if (StringsKt.endsWith(targetName, ".ogg", false)) {
                targetName = targetName + "1";
            }
        }
        // The result is the first free name in the copy sequence, or null when a candidate name is
        // rejected.
        return instance.findNearestNonExistent(new File(saveTarget, targetName));
    }

    public final FileInfoModel getFileInfoModel(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        FileInfoModel fileInfoModel = null;
        try {
            File file = new File(path);
            // A missing path is created as directories, so asking about a file path that does not
            // exist leaves a folder there; any exception gives null.
            if (!file.exists()) {
                file.mkdirs();
            }
            fileInfoModel = FileInfoKt.fromFile(file, (SealedFlag) null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtils", "getFileInfoModelByPath: get fileInfoModel failed e = " + e);
        }
        return fileInfoModel;
    }

    public final ArrayList<File> listSupportedFiles(FileInfoModel data) {
        Intrinsics.checkNotNullParameter(data, "data");
        ArrayList<File> files = new ArrayList<>();
        // The filter drops dot-named entries; after it, hidden entries and anything not image or
        // video are dropped. A null listing, from a missing or unreadable folder, gives an empty
        // list.
        File[] listFiles = new File(data.getPath()).listFiles(file1 -> isVisibleFile(file1));
        if (listFiles != null) {
            for (File file : listFiles) {
                if (!file.isHidden()) {
                    String path = file.getPath();
                    Intrinsics.checkNotNullExpressionValue(path, "file.path");
                    if (instance.isSupportedPath(path)) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    public final String wrapForBidi(String num) {
        Intrinsics.checkNotNullParameter(num, "num");
        // A string made only of Arabic or Hebrew block characters is returned unchanged. Anything
        // else, digits included, is wrapped in U+200E left-to-right marks so it keeps its order
        // inside right-to-left text. An empty string does not match and is wrapped too.
        return new Regex("[\\u0600-\\u06FF\\uFB50-\\uFDFF\\u0750-\\u077F\\uFE70-\\uFEFF\\u0590-\\u059F\\uFB00-\\uFB4F]+").matches(num) ? num : (char) 8206 + num + (char) 8206;
    }

    public final Integer[] getErrorCodes() {
        // The same array is returned every time, so a change made through it is seen by every
        // later caller.
        return errorCodes;
    }

    public final boolean isDcf(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
        return isDcfFile(new File(fileInfoModel.getPath()));
    }

    public final boolean isDcfFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // True only for a regular file whose extension is exactly lowercase "dcf", on a device
        // that reports OMA DRM support; "a.DCF" and any folder give false.
        return (file.isDirectory() || !OSUtils.INSTANCE.isOmaDrmSupported() || !FilesKt.getExtension(file).equals("dcf")) ? false : true;
    }

    public final boolean hasEnoughSpace(ProgressInfo progressInfo, FileInfoModel savePath) {
        Intrinsics.checkNotNullParameter(progressInfo, "progressInfo");
        Intrinsics.checkNotNullParameter(savePath, "savePath");
        // The comparison is strict, so a total size equal to the free space counts as not enough.
        // Free space is read from the destination path itself.
        return progressInfo.getTotalSize() < new File(savePath.getPath()).getFreeSpace();
    }

    public final boolean isTypeChanged(File newFile, File oldFile) {
        Intrinsics.checkNotNullParameter(newFile, "newFile");
        Intrinsics.checkNotNullParameter(oldFile, "oldFile");
        // Folders never count as changed. For files, only the text after the last dot is compared,
        // case included, so a.txt to a.TXT counts as a change while a.txt to b.txt does not.
        return oldFile.isDirectory() ? false : !Intrinsics.areEqual(FilesKt.getExtension(oldFile), FilesKt.getExtension(newFile));
    }

    public final boolean isThrottled(int minInterval) {
        currentTimestamp = SystemClock.elapsedRealtime();
        // Example with minInterval 500: a call accepted at 1000 sets the mark; a call at 1300 is
        // throttled and leaves the mark at 1000; a call at 1500 passes and becomes the new mark.
        if (currentTimestamp < ((long) minInterval) + lastTimestamp) {
            return true;
        }
        lastTimestamp = currentTimestamp;
        return false;
    }

    public final boolean isTagThrottled(String tag, int minInterval) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        currentTagTimestamp = SystemClock.elapsedRealtime();
        // Only a repeat of the last tag can be throttled. A different tag always passes and
        // replaces the mark, so alternating a, b, a is never throttled.
        if (Intrinsics.areEqual(tag, lastTag)) {
            if (currentTagTimestamp < ((long) minInterval) + lastTagTimestamp) {
                return true;
            }
            lastTagTimestamp = currentTagTimestamp;
            return false;
        }
        lastTag = tag;
        lastTagTimestamp = currentTagTimestamp;
        return false;
    }

    public final boolean isFat32Disk(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
        AppLogger.logDebug("AppViewModel", "isFat32Disk");
        boolean isFat32 = false;
        String rootPath = fileInfoModel.getPath();
        List<VolumeInfoModel> volumes = AppApplication.getAppVM().getFileListData().getValue();
        if (volumes != null) {
            // only the first volume that contains the path decides
            for (VolumeInfoModel volume : volumes) {
                // A separator is appended to both sides, so a volume at /storage/AB matches
                // /storage/AB/x but not /storage/ABCD. A null volume list gives false.
                if (StringsKt.startsWith(rootPath + File.separator, volume.getPath() + File.separator, false)) {
                    // A positive maxFileSize on the matching volume is what marks it as FAT32.
                    if (volume.getMaxFileSize() > 0) {
                        isFat32 = true;
                    }
                    break;
                }
            }
        }
        return isFat32;
    }

    /** True when one of the files (folders aside) is larger than FAT32 can hold. */
    public final boolean isLargerThan4G(Iterable<? extends File> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        for (File file : files) {
            // The limit is 2^32 bytes; a file of exactly 4 GiB passes.
            if (!file.isDirectory() && file.length() > 4294967296L) {
                return true;
            }
        }
        return false;
    }

    public final boolean isSupportedPath(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // Only a path whose type is known and is image or video passes; an unknown type gives
        // false.
        FileCategories.MimeTypeInfo info = FileCategories.getMimeTypeInfo(path);
        if (info != null) {
            if (FileCategories.INSTANCE.isImageType(info.getMimeType())) {
                return true;
            }
            return FileCategories.INSTANCE.isVideoType(info.getMimeType());
        }
        return false;
    }

    public final boolean isInSameFolder(File file, List<FileInfoModel> folderList, FileInfoModel dstFileMode) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(folderList, "folderList");
        Intrinsics.checkNotNullParameter(dstFileMode, "dstFileMode");
        String dstPath = dstFileMode.getPath();
        String fileFolder = file.getParent();
        if (fileFolder == null) {
            fileFolder = "";
        }
        Iterator<FileInfoModel> it = folderList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FileInfoModel model = it.next();
            // The first folder whose path prefixes the file's parent stands in for it, and the
            // test is a plain string prefix. Example: parent /s/A/b with folder /s/A becomes /s/A,
            // so a destination of /s/A counts as the same folder. With no match, the parent itself
            // is compared.
            if (StringsKt.startsWith(fileFolder, model.getPath(), false)) {
                fileFolder = model.getPath();
                break;
            }
        }
        return Intrinsics.areEqual(fileFolder, dstPath);
    }

    public final QueryResult<List<FileInfoModel>> listFilesForView(String path, SealedFlag viewType) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        // The show-hidden setting is read fresh on each call.
        boolean showHide = LiveDataKt.getLiveValue(AppApplication.Companion.getAppVM().isShowHideFile()).booleanValue();
        return listFilesFiltered(path, viewType, showHide);
    }

    public final QueryResult<List<FileInfoModel>> listFilesFiltered(String path, SealedFlag viewType, boolean showHide) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        ArrayList result = new ArrayList();
        File dir = new File(path);
        File[] fileArray = new File[0];
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return new QueryResult.Success(result);
            }
            fileArray = listFiles;
        }
        String[] fileToHideFromDisplay = {".trashBin_File"};
        for (File file : fileArray) {
            // With show-hidden on, every entry except .trashBin_File is listed. With it off,
            // hidden entries are skipped, which on Android covers dot-named ones, that folder
            // included.
            if (showHide) {
                if (!ArraysKt.contains(fileToHideFromDisplay, file.getName())) {
                    result.add(FileInfoKt.fromFile(file, viewType));
                }
            } else if (!file.isHidden()) {
                result.add(FileInfoKt.fromFile(file, viewType));
            }
        }
        return new QueryResult.Success<>(result);
    }
}
