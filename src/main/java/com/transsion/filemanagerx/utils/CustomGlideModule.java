/*
 * Sets up Glide for the app: it gives the disk cache a fixed name and size in internal storage. It
 * also registers a loader factory so that FileInfoModel objects can be turned into Drawables.
 */
package com.transsion.filemanagerx.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.glide.ApkModelLoader;
import com.android.datastore.model.FileInfoModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class CustomGlideModule implements GlideModule {
    /**
     * 设置Glide磁盘缓存，大小为10MB
     * */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        int cacheSize = 10 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "CustomGlideModule", cacheSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append puts this loader after any loaders already registered for FileInfoModel, so
        // earlier ones are tried first.
        registry.append(FileInfoModel.class, Drawable.class, new ApkModelLoader.ApkModelLoaderFactory());
    }
}
