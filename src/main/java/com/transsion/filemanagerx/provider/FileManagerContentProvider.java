/*
 * Answers a keyword file search through a content provider query; insert, update, delete and
 * getType do nothing. query reads the keyword, and optionally a timestamp, from selectionArgs.
 * getFileInfo searches MediaStoreDataSource under "/storage" plus the SD-card and OTG paths and
 * filters the rows, and fromFileInfoModel turns each kept row into a FileInfoBean. The whole list
 * comes back as one JSON string in a single-column cursor. Calls share no state apart from the
 * fixed column name.
 */
package com.transsion.filemanagerx.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.datastore.model.FileInfoModel;

import app.category.FileCategories;
import app.storage.document.SafHelper;

import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.text.StringsKt;

import mediastore.MediaStoreDataSource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileManagerContentProvider extends ContentProvider {
    public static final Companion Companion = new Companion(null);
    /**
     * This is the only column in every cursor query returns; query puts the JSON array in it.
     */
    private final String[] columnNames = {"file"};

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Expects fileCategory to be set already by getFileInfo. editTime comes from
     * File.lastModified, which gives 0 when the path does not exist or cannot be read.
     */
    private final FileInfoBean fromFileInfoModel(FileInfoModel fileInfoModel) {
        FileInfoBean fileInfoBean = new FileInfoBean();
        fileInfoBean.setFileName(fileInfoModel.getDisplayName());
        fileInfoBean.setFilePath(fileInfoModel.getPath());
        fileInfoBean.setType(fileInfoModel.getFileCategory());
        fileInfoBean.setSize(fileInfoModel.getSize());
        fileInfoBean.setEditTime(new File(fileInfoModel.getPath()).lastModified());
        Log.d(FileManagerContentProvider.class.getSimpleName(), "generateFileInfoBeadByFileInfoModel: fileInfo = " + fileInfoBean);
        return fileInfoBean;
    }

    private final List<FileInfoBean> getFileInfo(String keyword, long timestamp) {
        Log.d(FileManagerContentProvider.class.getSimpleName(), "getFileInfo: keyword = " + keyword + "   timestamp = " + timestamp);
        // An empty or null keyword returns an empty list without searching.
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        Cursor cursor = MediaStoreDataSource.INSTANCE.searchFiles(keyword, "/storage", SafHelper.INSTANCE.getSdCardPaths(), SafHelper.INSTANCE.getOtgPaths(), "All");
        // A null cursor gives an empty list. If an exception is thrown part way through, the files
        // collected so far are kept, and finally always closes the cursor.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FileInfoModel fileInfoModel = new FileInfoModel();
                    MediaStoreDataSource.INSTANCE.fillFileInfo(cursor, fileInfoModel);
                    // Skip hidden files, trash bin entries, dot-folders and the storage root itself
                    if (!fileInfoModel.isHidden() && !StringsKt.contains(fileInfoModel.getPath(), ".trashBin", false) && !StringsKt.contains(fileInfoModel.getPath(), "/.", false) && !Intrinsics.areEqual(fileInfoModel.getPath(), "/storage/emulated")) {
                        // An entry with an empty MIME type is treated as a folder and skipped, so
                        // only entries that get a category reach the result.
                        if (!TextUtils.isEmpty(fileInfoModel.getMimeType())) {
                            fileInfoModel.setFileCategory(FileCategories.getCategory(fileInfoModel.getMimeType()));
                            arrayList.add(fromFileInfoModel(fileInfoModel));
                        } else {
                            Log.d(FileManagerContentProvider.class.getSimpleName(), "getFileInfo: mimeType is null, maybe folder = " + fileInfoModel.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            Log.d(FileManagerContentProvider.class.getSimpleName(), "getFileInfo: cursor is null");
        }
        return arrayList;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Writes are not supported: delete and update report 0 rows, and insert returns null.
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return "";
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        Log.d(FileManagerContentProvider.class.getSimpleName(), "onCreate: create the FileManagerContentProvider");
        // Returning true marks the provider as loaded; nothing is set up here.
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Log.d(FileManagerContentProvider.class.getSimpleName(), "query: selection = " + selection + "   selectionArgs = " + Arrays.toString(selectionArgs));
        MatrixCursor matrixCursor = new MatrixCursor(this.columnNames);
        long currentTimeMillis = System.currentTimeMillis();
        String keyword = null;
        // Null or empty selectionArgs give an empty cursor with zero rows.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return matrixCursor;
        }
        // selectionArgs is either [keyword] or [keyword, timestamp]
        if (selectionArgs.length == 1) {
            // With a single argument, the timestamp stays at the current time.
            keyword = selectionArgs[0];
        }
        try {
            if (selectionArgs.length >= 2) {
                keyword = selectionArgs[0];
                // A non-numeric timestamp, as in ["report", "abc"], throws here and returns an
                // empty cursor. ["report", "1000"] uses 1000, and any arguments after the second
                // are ignored.
                currentTimeMillis = Long.parseLong(selectionArgs[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return matrixCursor;
        }
        Log.d(FileManagerContentProvider.class.getSimpleName(), "query: keyword = " + keyword + "   timestamp = " + currentTimeMillis);
        // A null keyword gives no row, while an empty keyword gives one row holding "[]".
        // Otherwise the row holds the JSON array of FileInfoBean objects.
        if (keyword != null) {
            matrixCursor.addRow(new String[]{GsonUtils.toJson(getFileInfo(keyword, currentTimeMillis))});
        }
        return matrixCursor;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
