/*
 * Makes Glide's RequestManager hand out AppRequestBuilder and keep its default options as
 * AppRequestOptions. as() builds the builders here, and asBitmap, asDrawable and the load
 * overloads narrow what super returns.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c3.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Plain RequestOptions are copied into a fresh AppRequestOptions through apply, so the
        // stored defaults always have the subtype that its casting overrides expect.
        if (!(toSet instanceof AppRequestOptions)) {
            toSet = (new AppRequestOptions()).apply(toSet);
        }

        super.setRequestOptions(toSet);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on super reaching the overridden as(), which returns an
        // AppRequestBuilder.
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> load(File file) {
        return (AppRequestBuilder) super.load(file);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }
}
