/*
 * Answers storage path queries for PathRegistry, where AppApplication registers one instance.
 * resolvePath maps a file to its storage root through findStorageRoot, and getRootPaths builds the
 * list of root paths from the shared view model's primary volume and volume list.
 */
package com.transsion.filemanagerx.app;

import com.android.datastore.model.FileInfoModel;

import app.fileutils.FileInfoKt;

import app.volume.VolumeInfoModel;

import pathregistry.PathResolver;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PathProvider implements PathResolver {
    /**
     * Package-private, so only code in this package can create one.
     */
    PathProvider() {
    }

    @Override
    public String resolvePath(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
        return FileInfoKt.findStorageRoot(fileInfoModel);
    }

    @Override
    public List<String> getRootPaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        VolumeInfoModel volumeInfoModel = (VolumeInfoModel) AppApplication.Companion.getViewModel().getPrimaryFile().getValue();
        if (volumeInfoModel != null) {
            String path = volumeInfoModel.getPath();
            // A null primary path is skipped, whereas a null path from the volume list below is
            // added as a null entry.
            if (path != null) {
                arrayList.add(path);
            }
        }
        Iterable<VolumeInfoModel> iterable = (List) AppApplication.Companion.getViewModel().getFileListData().getValue();
        ArrayList volumePaths = null;
        if (iterable != null) {
            // Pre-sized to the list's size when it is a Collection, otherwise to 10.
            ArrayList mappedPaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (VolumeInfoModel volume : iterable) {
                mappedPaths.add(volume.getPath());
            }
            volumePaths = mappedPaths;
        }
        if (volumePaths != null && !volumePaths.isEmpty()) {
            arrayList.addAll(volumePaths);
        }
        return arrayList;
    }
}
