/*
 * Binds a thumbnail or a type icon for a FileInfoModel into an ImageView through Glide, with an
 * optional overlay view that is shown only after a video frame loads. Each call first tags the
 * view and cancels its earlier request, then picks a path by category. Directories and Audio, Zip
 * and Document files get a static icon, Apk and video files load through Glide with a type-icon
 * placeholder, and images load from the file. Files in the Other category are sorted again by MIME
 * type.
 */
package app.fileutils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.launch.FileIconResolver;
import com.android.datastore.model.FileInfoModel;
import com.bumptech.glide.Glide;

import file.type.FileType;
import file.type.FileTypeResolver;
import file.type.MimeTypeKt;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Arrays;

public final class ThumbnailLoaderKt {

    public static final void loadThumbnail(ImageView imageView, final FileInfoModel fileInfoModel, ImageView overlay, boolean z) {
        // The tag joins path and modification time, for example /a/b.jpg-42, and is reused as the
        // Glide signature, so a cached thumbnail is replaced once the file's modification time
        // changes.
        imageView.setTag(fileInfoModel.getPath() + "-" + fileInfoModel.getDateModified());
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }

        // Clearing first cancels any request still pending for this view, which matters when a
        // recycled row is rebound to a different file.
        Glide.with(imageView).clear(imageView);
        if (fileInfoModel.isDir()) {
            imageView.setImageResource(
                    FileIconResolver.getFileTypeIcon(FileType.DIRECTORY)
            );
            return;
        }

        ObjectKey tagKey;
        String fileCategory = fileInfoModel.getFileCategory();
        // Audio, Zip and Document skip every branch below and reach the plain type icon at the end
        // of the method.
        if (!Arrays.asList(new String[]{"Audio", "Zip", "Document"}).contains(fileCategory)) {
            if ("Apk".equals(fileCategory)) {
                // Glide is given the model object itself rather than a file or URI, so decoding
                // needs a model loader for FileInfoModel; unlike the other loads, this one sets no
                // signature and no 200 by 200 override.
                Glide.with(imageView).load(fileInfoModel).centerCrop().placeholder(FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))).into(imageView);
                return;
            }
            if ("Video".equals(fileCategory)) {
                // Videos load by file URI so Glide decodes a frame at 200 by 200; the listener
                // shows the overlay on success and hides it on failure.
                Glide.with(imageView).load(Uri.fromFile(new File(fileInfoModel.getPath()))).centerCrop().signature(new ObjectKey(imageView.getTag())).placeholder(FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets Glide still put the drawable, or the failure
                        // result, into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (overlay != null) {
                            overlay.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).override(200, 200).into(imageView);
                return;
            }
            if ("Image".equals(fileCategory)) {
                tagKey = new ObjectKey(imageView.getTag());
            } else if (!"Other".equals(fileCategory)) {
                return;
            } else {
                // Other files are sorted again by MIME type: video and APK types repeat the Video
                // and Apk loads, images fall through to the shared file load, and the rest get the
                // type icon.
                String mimeType = MimeTypeKt.toMimeType(fileInfoModel.getMimeType());
                if (MimeTypeKt.isVideo(mimeType)) {
                    Glide.with(imageView).load(Uri.fromFile(new File(fileInfoModel.getPath()))).centerCrop().placeholder(FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))).signature(new ObjectKey(imageView.getTag())).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (overlay != null) {
                                overlay.setVisibility(View.VISIBLE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (overlay != null) {
                                overlay.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).override(200, 200).into(imageView);
                    return;
                } else if (MimeTypeKt.isApk(mimeType)) {
                    // Unlike the Apk category branch, this APK load adds the 200 by 200 override.
                    Glide.with(imageView).load(fileInfoModel).centerCrop().placeholder(FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))).override(200, 200).into(imageView);
                    return;
                } else {
                    if (!MimeTypeKt.isImage(mimeType)) {
                        // No thumbnail for this type: show the plain type icon.
                        imageView.setImageResource(
                                FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))
                        );
                        return;
                    }
                    tagKey = new ObjectKey(imageView.getTag());
                }
            }

            // Image files from either route use this shared load, keyed by the path and
            // modification time signature.
            Glide.with(imageView).load(new File(fileInfoModel.getPath())).centerCrop().signature(tagKey).placeholder(FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))).override(200, 200).into(imageView);
            return;
        }

        imageView.setImageResource(
                FileTypeResolver.getIconRes(MimeTypeKt.toMimeType(fileInfoModel.getMimeType()))
        );
    }

    // Default-argument bridge: bit 1 clears the overlay view, bit 2 resets the flag.
    public static void loadThumbnail(ImageView imageView, FileInfoModel fileInfoModel, ImageView overlay, boolean z, int mask, Object obj) {
        if ((mask & 2) != 0) {
            overlay = null;
        }
        if ((mask & 4) != 0) {
            z = false;
        }
        loadThumbnail(imageView, fileInfoModel, overlay, z);
    }

    public static final void loadFileImage(ImageView imageView, File file, Integer placeholderRes) {
        Glide.with(imageView).clear(imageView);
        // A null placeholder is passed to Glide as resource id -1.
        Glide.with(imageView).load(file).centerCrop().placeholder(placeholderRes != null ? placeholderRes.intValue() : -1).into(imageView);
    }
}
