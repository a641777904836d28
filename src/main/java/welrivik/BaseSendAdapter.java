/*
 * Packs a file selection into ThumbBean records and hands them to RemoteFileManager so they can be
 * sent to a connected PC; list adapters build on it. sendSelectedToPc is the entry point. It first
 * checks WelriVikUtils availability. shouldSendToPc then requires the mark-point flag from
 * AppApplication and a non-empty list, and sendFilesToPc builds the records. Only the first
 * accepted file carries a thumbnail: buildThumbnail gets a bitmap from a MediaStore thumbnail or a
 * file-type icon, and one of the two encode helpers turns it into Base64 text.
 */
package welrivik;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import adapter.FileInfoAdapter;
import androidx.core.graphics.drawable.DrawableKt;

import com.android.datastore.model.FileInfoModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.iotservice.pc.bean.ThumbBean;

import app.launch.FileIconResolver;
import mediastore.MediaStoreDataSource;
import app.files.MediaPathResolver;

import file.type.FileType;
import file.type.FileTypeResolver;
import file.type.MimeType;
import file.type.MimeTypeKt;

import jaltazo.wls.RemoteFileManager;

import kotlin.io.CloseableKt;

import alvoto.WelriVikUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Type parameters pass straight through to FileInfoAdapter. This class adds only the PC sending
 * path, which uses the adapter's context to load drawables and show toasts.
 */
public abstract class BaseSendAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends FileInfoAdapter<T, VH> {
    public static final Companion Companion = new Companion(null);
    /**
     * Taken once per adapter from the RemoteFileManager singleton; every send goes through
     * sendThumbs on it.
     */
    private final RemoteFileManager sender = RemoteFileManager.INSTANCE;

    public BaseSendAdapter(List<T> list) {
        super(list);
    }

    // Default-argument constructor: bit 0 of the mask selects the default (null) list.
    public BaseSendAdapter(List list, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : list);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into memory and returns the bytes as Base64
     * with default flags, which break the text into lines. A null bitmap writes nothing, so an
     * empty byte array is encoded. The stream is closed on the normal path and on the failing
     * path, and any throwable is rethrown after closing.
     */
    private final String encodeBitmapJpeg(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String encoded;

        try {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }

            encoded = Base64.encodeToString(outputStream.toByteArray(), 0);
            Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(it.toByteArray(), Base64.DEFAULT)");
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                CloseableKt.closeFinally(outputStream, throwable);
            }
        }
        CloseableKt.closeFinally(outputStream, null);
        return encoded;
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    private final String encodeResourcePng(int i) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String encoded;

        try {
            Drawable imageDrawable = getContext().getDrawable(i);
            if (imageDrawable != null) {
                DrawableKt.toBitmap(imageDrawable, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), null).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            encoded = Base64.encodeToString(outputStream.toByteArray(), 0);
            Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(outputStr\u2026eArray(), Base64.DEFAULT)");
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                CloseableKt.closeFinally(outputStream, throwable);
            }
        }
        CloseableKt.closeFinally(outputStream, null);
        return encoded;
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    private final String buildThumbnail(FileInfoModel fileInfo) {
        String checkImg = MimeTypeKt.toMimeType(fileInfo.getMimeType());
        MediaStoreDataSource dataSource = MediaStoreDataSource.INSTANCE;
        long mediaId = dataSource.getMediaIdByPath(fileInfo.getPath());
        Bitmap imageThumbnail = null;

        try {
            if (MimeTypeKt.isVideo(checkImg)) {
                imageThumbnail = dataSource.getVideoThumbnail(getContext(), mediaId);
            } else if (MimeTypeKt.isImage(checkImg)) {
                imageThumbnail = dataSource.getImageThumbnail(getContext(), mediaId);
            } else {
                Drawable imageDrawable = getContext().getDrawable(FileIconResolver.getFileTypeIcon(FileTypeResolver.getFileType(MimeType.validate(fileInfo.getMimeType()))));
                if (imageDrawable != null) {
                    imageThumbnail = DrawableKt.toBitmap(imageDrawable, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), null);
                }
            }
        } catch (Exception exception) {
            // Fall back to the file type icon when no media thumbnail can be loaded.
            Drawable imageDrawable;
            // An empty MIME type goes straight to the generic icon instead of through
            // MimeType.validate and FileTypeResolver.
            if (Intrinsics.areEqual(fileInfo.getMimeType(), "")) {
                imageDrawable = getContext().getDrawable(FileIconResolver.getFileTypeIcon(FileType.GENERIC));
                if (imageDrawable != null) {
                    imageThumbnail = DrawableKt.toBitmap(imageDrawable, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), null);
                }
            } else {
                imageDrawable = getContext().getDrawable(FileIconResolver.getFileTypeIcon(FileTypeResolver.getFileType(MimeType.validate(fileInfo.getMimeType()))));
                if (imageDrawable != null) {
                    imageThumbnail = DrawableKt.toBitmap(imageDrawable, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), null);
                }
            }
        }

        String imageThumbnail1;
        // The bitmap is still null when no branch produced one, for example when getDrawable
        // returned null. That case falls back to the generic icon encoded as PNG, so the caller
        // gets a Base64 string rather than null.
        if (imageThumbnail != null) {
            imageThumbnail1 = encodeBitmapJpeg(imageThumbnail);
        } else {
            imageThumbnail1 = encodeResourcePng(FileIconResolver.getFileTypeIcon(FileType.GENERIC));
        }

        // The logged length is the size of the Base64 text, which is what sendThumbs carries for
        // the first file.
        Log.d("JaltaZo", "thumbnail size: " + imageThumbnail1.length());
        return imageThumbnail1;
    }

    /**
     * Returns true only when AppApplication reports the mark point ready and the list holds at
     * least one item.
     */
    private final boolean shouldSendToPc(List<FileInfoModel> list) {
        boolean isPcAction = AppApplication.Companion.getMarkPointReady();
        boolean result = false;
        Log.d("JaltaZo", "isPCAction: " + isPcAction + ", isDebug: " + result + ", isSelectEmpty: " + list.isEmpty());
        // XOR with true negates isEmpty, so an empty selection never sends.
        if (isPcAction && list.isEmpty() ^ true) {
            result = true;
        }

        return result;
    }

    /**
     * Directories are skipped silently. Files with an empty path, or with neither a display name
     * nor a name derived from the path, are skipped with an error log. The name check can fall
     * back to the MediaPathResolver name, but setName still stores the display name itself.
     */
    private final void sendFilesToPc(List<FileInfoModel> list) {
        ArrayList<ThumbBean> arrayList = new ArrayList<>();

        for (FileInfoModel item : list) {
            if (item.isDir()) {
                continue;
            }

            if (TextUtils.isEmpty(item.getPath())) {
                Log.e("JaltaZo", "<sendFilesToPC> file path is empty, skip data: " + item);
            } else {
                String displayName = item.getDisplayName();
                if (TextUtils.isEmpty(TextUtils.isEmpty(displayName) ? MediaPathResolver.INSTANCE.getFileName(item.getPath()) : item.getDisplayName())) {
                    Log.e("JaltaZo", "<sendFilesToPC> file name is empty, skip data: " + item);
                } else {
                    // Every constructor parameter takes its default.
                    ThumbBean fileBean = new ThumbBean();
                    fileBean.setName(item.getDisplayName());
                    fileBean.setFormat(item.getMimeType());
                    fileBean.setUri(item.getPath());
                    fileBean.setFileSize(item.getSize());
                    // Every record built here has type 0.
                    fileBean.setType(0);
                    // Only the first file sent carries a thumbnail.
                    fileBean.setThumbnail(!arrayList.isEmpty() ? "" : buildThumbnail(item));
                    arrayList.add(fileBean);
                }
            }
        }

        // When nothing passes the filters, for example a selection made only of folders, a short
        // toast is shown and sendThumbs is not called.
        if (arrayList.size() == 0) {
            Toast.makeText(getContext(), R.string.folder_not_support_delivery, 0).show();
        } else {
            Log.d("JaltaZo", "fileBeans: " + arrayList);
            this.sender.sendThumbs(arrayList);
        }
    }

    /**
     * Returns false without sending when WelriVikUtils reports it is not available. Otherwise it
     * sends if shouldSendToPc allows and returns the mark-point flag. So true means the PC path
     * took the call even when the list was empty and nothing was sent; FileListAdapter's
     * long-press handler stops on true.
     */
    public final boolean sendSelectedToPc(List<FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(list, "selectedFiles");
        if (!(WelriVikUtils.INSTANCE.isAvailable())) {
            return false;
        } else {
            if (this.shouldSendToPc(list)) {
                this.sendFilesToPc(list);
            }

            return AppApplication.Companion.getMarkPointReady();
        }
    }

    /**
     * Has no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
