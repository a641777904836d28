/*
 * Builds FileInfoModel records and answers path questions about them. A model comes either from a
 * bare directory path, with fixed values and no disk access, or from a java.io.File, which
 * supplies size, modification time, name, item type and an extension-based MIME type and category.
 * The storage root is found by matching a model's path against the volume list held in the app
 * view model. A model can also be swapped for the internal volume's model when its path no longer
 * exists on disk.
 */
package app.fileutils;

import android.webkit.MimeTypeMap;

import app.filelist.SealedFlag;
import app.volume.VolumeInfoModel;
import app.category.FileCategories;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.app.AppApplication;

import app.files.MediaPathResolver;

import java.io.File;
import java.util.List;

public final class FileInfoKt {

    /**
     * Id -1 and item type 1 are the same values fromFile gives a directory under any flag other
     * than FlagTwo; the category is fixed to Other and the MIME type is empty.
     */
    public static final FileInfoModel createDirectoryModel(String dirPath) {
        FileInfoModel fileInfoModel = new FileInfoModel();
        fileInfoModel.setId(-1L);
        fileInfoModel.setPath(dirPath);
        fileInfoModel.setItemType(1);
        fileInfoModel.setMimeType("");
        fileInfoModel.setFileCategory("Other");
        fileInfoModel.setDir(true);

        return fileInfoModel;
    }

    /**
     * Volumes are checked in list order with a plain string prefix test, so the first volume whose
     * path begins the file's path wins; when there is no volume list, or no volume matches, the
     * primary emulated storage path is returned.
     */
    public static final String findStorageRoot(FileInfoModel fileInfoModel) {
        List<VolumeInfoModel> volumes = AppApplication.getAppVM().getFileListData().getValue();

        if (volumes != null) {
            for (VolumeInfoModel volumeInfoModel : volumes) {
                if (fileInfoModel.getPath().startsWith(volumeInfoModel.getPath())) {
                    return volumeInfoModel.getPath();
                }
            }
        }
        return "/storage/emulated/0";
    }

    public static final FileInfoModel ensureExists(FileInfoModel fileInfoModel) {
        // Returns the model unchanged if its path exists on disk, and otherwise the internal
        // volume model from VolumeInfoModel.
        return !new File(fileInfoModel.getPath()).exists() ? VolumeInfoModel.Companion.getInternalModel() : fileInfoModel;
    }

    public static final FileInfoModel fromFile(File file, SealedFlag sealedFlag) {
        String absolutePath = file.getAbsolutePath();
        String name = file.getName();
        long length = file.length();
        long lastModified = file.lastModified();
        String resolvedPath = MediaPathResolver.INSTANCE.getRelativeDirectoryPath(file.getPath());

        FileInfoModel fileInfoModel = new FileInfoModel(-1L, absolutePath, resolvedPath, "", 0L, length, 0L, lastModified, "", name, "", false, false, "", "Other", null, 0, 0, 0, -1L, 0L, "", null);

        // FlagTwo forces item type 103 even for a directory; otherwise a directory gets 1 and a
        // file 0, so a plain file under FlagOne gets 0.
        fileInfoModel.setItemType(
                sealedFlag instanceof SealedFlag.FlagTwo ? 103 : file.isDirectory() ? 1 : 0
        );

        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfoModel.getExtensions());
        // MimeTypeMap returns null for an unknown extension, and that null is replaced with an
        // empty string so the model and the category lookup get a non-null value.
        if (mimeTypeFromExtension == null) {
            mimeTypeFromExtension = "";
        }

        fileInfoModel.setMimeType(mimeTypeFromExtension);
        fileInfoModel.setFileCategory(FileCategories.getCategory(fileInfoModel.getMimeType()));
        fileInfoModel.setDir(file.isDirectory());

        return fileInfoModel;
    }

    // Default-argument bridge: bit 0 of the mask selects the default view type.
    public static FileInfoModel fromFile(File file, SealedFlag sealedFlag, int mask, Object obj) {
        if ((mask & 1) != 0) {
            sealedFlag = SealedFlag.FlagOne.INSTANCE;
        }
        return fromFile(file, sealedFlag);
    }
}
