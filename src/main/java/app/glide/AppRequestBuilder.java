/*
 * Specializes Glide's RequestBuilder so that every chained call returns AppRequestBuilder rather
 * than the base type, which lets callers keep the app's builder through a whole chain. Each
 * override only delegates to the superclass and casts the result, and none of them adds behaviour.
 * The cast depends on the superclass returning this builder or a clone of it, and a clone keeps
 * the runtime class.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import c3.BaseRequestOptions;
import c3.RequestListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

import l2.Option;
import l2.Transformation;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are created inside app.glide, as AppRequestManager.as does with
     * the manager's Glide and context.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> q0(RequestListener<TranscodeType> requestListener) {
        // Forwards the listener to the superclass and casts the returned builder, so the listener
        // can be added in the middle of a chain.
        return (AppRequestBuilder) super.q0(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // The given options are merged into this request's options, and the result is cast back so
        // chaining continues on the subtype.
        return (AppRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Returns a copy that can be changed without affecting this builder, and the copy is still
        // an AppRequestBuilder because clone keeps the runtime type.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * T, U, V and W, like the other short-named overrides below, forward to the superclass
     * unchanged and only narrow the return type.
     */
    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> U() {
        return (AppRequestBuilder) super.U();
    }

    @Override
    public AppRequestBuilder<TranscodeType> V() {
        return (AppRequestBuilder) super.V();
    }

    @Override
    public AppRequestBuilder<TranscodeType> W() {
        return (AppRequestBuilder) super.W();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(int width, int height) {
        return (AppRequestBuilder) super.Z(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(int resourceId) {
        return (AppRequestBuilder) super.a0(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Y ties the option's type to its value, so a mismatched value is rejected at compile
        // time, and the result is narrowed like the rest.
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (AppRequestBuilder) super.e(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(n2.j_2 value) {
        return (AppRequestBuilder) super.g(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(l2.f_2 value) {
        return (AppRequestBuilder) super.h0(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(u2.l_2 value) {
        return (AppRequestBuilder) super.h(value);
    }

    /**
     * Forwards the multiplier unchanged, without checking it here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j0(boolean skipMemoryCache) {
        return (AppRequestBuilder) super.j0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        return (AppRequestBuilder) super.theme(theme);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m0(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder) super.m0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> p0(boolean onlyRetrieveFromCache) {
        return (AppRequestBuilder) super.p0(onlyRetrieveFromCache);
    }
}
