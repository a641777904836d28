/*
 * Sets up the image loader in two steps. It sets a lower-memory default decode format, and it
 * registers stream loader factories for two model types. That lets media and thumbnail models be
 * loaded as InputStreams.
 */
package com.transsion.os.secbox.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.InputStream;

import unnamed.DecodeFormat;
import unnamed.GlideBuilder;
import unnamed.GlideModule;
import unnamed.ImageLoader2;
import unnamed.MediaModel;
import unnamed.MediaStreamLoaderFactory;
import unnamed.ThumbnailLoaderFactory;
import unnamed.ThumbnailModel;

/**
 * Sets the image decode format and registers stream loaders for media models
 */

public class SecBoxGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Asks for the 16-bit RGB_565 pixel format, which has no alpha channel.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, ImageLoader2 imageLoader) {
        imageLoader.register(MediaModel.class, InputStream.class, new MediaStreamLoaderFactory());
        // The thumbnail factory gets the Context, while the media factory is built without one.
        imageLoader.register(ThumbnailModel.class, InputStream.class, new ThumbnailLoaderFactory(context));
    }
}
