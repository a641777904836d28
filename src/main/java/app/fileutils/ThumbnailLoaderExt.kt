package app.fileutils

import android.widget.ImageView
import com.android.datastore.model.FileInfoModel

/**
 * The Kotlin form of ThumbnailLoaderKt.loadThumbnail that Kotlin callers write
 * (`imageView.loadThumbnail(model)`): same defaults, no video overlay and false.
 */
fun ImageView.loadThumbnail(model: FileInfoModel, thumbnail: ImageView? = null, z: Boolean = false) =
    ThumbnailLoaderKt.loadThumbnail(this, model, thumbnail, z)
