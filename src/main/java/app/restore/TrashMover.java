/*
 * Moves one file into a trash bin in two steps that share instance state. prepareMove picks the
 * bin: a .trashBin_File folder under the volume root for SD files, and the TranDataBase trash path
 * otherwise. It creates that bin with a .nomedia marker when missing, then computes a non-clashing
 * target path and writes it back into the bean. executeMove runs the move only if the last
 * prepareMove succeeded, and returns 0, 4097 or 4098.
 */
package app.restore;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import app.fileops.FileDeleteManager;
import app.mover.FileMover;
import app.files.DeleteResult;
import app.files.MediaPathResolver;

import com.transsion.brinolia.database.TranDataBase;

import com.android.datastore.model.FileInfoModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import kotlin.jvm.internal.Intrinsics;

public final class TrashMover extends FileMover {
    private boolean busy;
    private boolean prepared;
    private String targetPath;
    private String sourcePath;
    private Context context;

    private int moveFile() {
        if (sourcePath == null || targetPath == null) {
            // move was not prepared with both paths
            return 4097;
        }
        File sourceFile = new File(sourcePath);
        Intrinsics.checkNotNull(targetPath);
        File targetFile = new File(targetPath);
        MediaPathResolver mediaPathResolver = MediaPathResolver.INSTANCE;
        String sourcePath1 = sourcePath;
        Intrinsics.checkNotNull(sourcePath1);
        // Both volume names come from MediaPathResolver and are compared with areEqual, so two
        // null names count as the same volume.
        String sourceVolumeName = mediaPathResolver.getMediaVolumeName(sourcePath1);
        String targetPath2 = targetPath;
        Intrinsics.checkNotNull(targetPath2);
        String targetVolumeName = mediaPathResolver.getMediaVolumeName(targetPath2);
        try {
            Log.i(getTag(), "move file from " + sourcePath + " to " + targetPath);
            // on the same volume the move can be atomic, otherwise replace the target
            Path move = Intrinsics.areEqual(sourceVolumeName, targetVolumeName)
                    ? Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE)
                    : Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Log.i(getTag(), "move file successfully! path is " + move);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getTag(), "IO exception happened in moving");
            // move failed
            return 4098;
        } finally {
            // Runs after success and failure alike. It clears busy and asks the media scanner to
            // rescan the source path, so the index reflects whether that file still exists. The
            // scan is skipped when no context was given.
            busy = false;
            if (context != null) {
                final String absolutePath = sourceFile.getPath();
                MediaScannerConnection.scanFile(context, new String[]{absolutePath}, null, null);
            }
        }
        return 0;
    }

    private boolean prepareTrashForPhone() {
        // The phone-storage bin location comes from TranDataBase rather than from the file's own
        // root.
        String targetFolder = TranDataBase.getTrashBinPath();
        Log.i(getTag(), "<trashPrepareForPhone> targetFolder is " + targetFolder);
        boolean result = false;
        boolean isExist = new File(targetFolder).exists();
        if (!isExist) {
            // A null result from createFolder counts as failure.
            DeleteResult createResult = FileDeleteManager.Companion.getInstance().createFolder(context, new File(targetFolder));
            isExist = createResult == null ? false : createResult.isSuccess();
        }
        if (!isExist) {
            Log.e(getTag(), "<trashPrepareForPhone> prepare targetFolder failed");
        }
        // The result is false if the folder is missing and cannot be created, or if .nomedia was
        // missing and createNewFile returned false or threw. An already existing marker keeps it
        // true.
        boolean result2 = isExist;
        if (result2) {
            final File nomediaFile = new File(targetFolder, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    result = nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result2 = result;
            }
            if (!result2) {
                Log.e(getTag(), "<trashPrepareForPhone> prepare nomedia failed");
            }
        }
        boolean result3 = result2;
        return result3;
    }

    private boolean prepareTrashForSd(final FileInfoModel fileInfoModel) {
        File nomediaFile;
        // Same steps as the phone variant, but the bin is a fixed folder under the file's volume
        // root. Both outcomes are logged as plain info instead of as errors.
        String targetFolder = fileInfoModel.rootPath() + "/.trashBin_File";
        Log.i(getTag(), "<trashPrepareForSD> targetFolder is " + targetFolder);
        boolean result = false;
        boolean isExist = new File(targetFolder).exists();
        if (!isExist) {
            DeleteResult createResult = FileDeleteManager.Companion.getInstance().createFolder(context, new File(targetFolder));
            isExist = createResult == null ? false : createResult.isSuccess();
        }
        Log.i(getTag(), "<trashPrepareForSD> prepare targetFolder " + isExist);
        if (isExist) {
            nomediaFile = new File(targetFolder, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    result = nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isExist = result;
            }
        }
        Log.i(getTag(), "<trashPrepareForSD> prepare nomedia " + isExist);
        return isExist;
    }

    public final TrashMover prepareMove(Context context, FileInfoModel bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        if (context == null) {
            Log.e(getTag(), "<prepareMove> but context is null!");
        }
        // Holding the application context avoids keeping a shorter-lived caller context alive. A
        // null context is allowed, which only disables the media scan later.
        this.context = context != null ? context.getApplicationContext() : null;
        // Cleared first, so an earlier successful preparation cannot let executeMove run when this
        // one fails. Paths from that earlier call stay set but go unused.
        prepared = false;
        if (bean.isSdFile()) {
            if (!prepareTrashForSd(bean)) {
                Log.e(getTag(), "<prepareMove> but cannot create trash bin");
                return this;
            }
        } else if (!prepareTrashForPhone()) {
            Log.e(getTag(), "<prepareMove> but cannot create trash bin");
            return this;
        }
        this.sourcePath = bean.getTran_restorePath();
        // Must name the same folder that the matching prepare step created just above.
        final String trashPath = bean.isSdFile() ? (bean.rootPath() + "/.trashBin_File") : TranDataBase.getTrashBinPath();
        String name = bean.getDisplayName();
        this.targetPath = trashPath + File.separator + name;
        // On a name clash, the name gets the prefix new plus the millisecond clock mod 10000. A
        // count ending in 12345 gives 2345, so photo.jpg becomes new2345-photo.jpg. The prefixed
        // path is not checked again.
        if (targetPath != null && new File(targetPath).exists()) {
            name = ("new" + (int) (System.currentTimeMillis() % 10000)) + "-" + name;
            targetPath = trashPath + File.separator + name;
        }
        Intrinsics.checkNotNull(targetPath);
        // The bean is rewritten to its bin location and name before any move happens.
        bean.setPath(targetPath);
        bean.setDisplayName(name);
        prepared = true;
        return this;
    }

    /**
     * An unprepared mover returns 4097, as a move without its paths does.
     */
    public final int executeMove() {
        if (!prepared) {
            Log.e(getTag(), "no prepare, so return!");
            return 4097;
        }
        // moveFile's finally block resets this flag after the move attempt.
        busy = true;
        long start = System.currentTimeMillis();
        int result = moveFile();
        long end = System.currentTimeMillis();
        // Elapsed time is wall-clock and includes the request for a media scan.
        Log.i(getTag(), "this move costs " + (end - start) + " ms ");
        return result;
    }
}
