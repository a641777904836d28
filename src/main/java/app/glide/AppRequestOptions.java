/*
 * Narrows the return type of Glide's RequestOptions so that chained option calls yield
 * AppRequestOptions, which AppRequestManager stores as its default request options. Every override
 * calls the superclass and casts the result. The cast holds because the superclass returns either
 * this object or a clone, and a clone keeps the runtime class.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;

import c3.BaseRequestOptions;
import c3.RequestOptions;

import com.bumptech.glide.Priority;

import l2.Option;
import l2.Transformation;

public final class AppRequestOptions extends RequestOptions {
    /**
     * T through W and the other short-named overrides only forward to the superclass and narrow
     * the result.
     */
    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions)super.T();
    }

    @Override
    public AppRequestOptions U() {
        return (AppRequestOptions)super.U();
    }

    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions)super.V();
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions)super.W();
    }

    @Override
    public AppRequestOptions Z(int width, int height) {
        return (AppRequestOptions)super.Z(width, height);
    }

    @Override
    public AppRequestOptions a0(int resourceId) {
        return (AppRequestOptions)super.a0(resourceId);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions)super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // Y binds the option's type to its value, so a mismatched value is rejected at compile
        // time.
        return (AppRequestOptions)super.set(option, value);
    }

    @Override
    public AppRequestOptions h0(l2.f_2 value) {
        return (AppRequestOptions)super.h0(value);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions j0(boolean skipMemoryCache) {
        return (AppRequestOptions)super.j0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions)super.theme(theme);
    }

    @Override
    public AppRequestOptions m0(Transformation<Bitmap> transformation) {
        return (AppRequestOptions)super.m0(transformation);
    }

    @Override
    public AppRequestOptions p0(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions)super.p0(onlyRetrieveFromCache);
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one, and AppRequestManager relies on this to turn
        // plain RequestOptions into the subtype.
        return (AppRequestOptions)super.apply(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions)super.b();
    }

    @Override
    public AppRequestOptions clone() {
        // The copy is an AppRequestOptions too, so later changes to it leave the stored defaults
        // untouched.
        return (AppRequestOptions)super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> resourceClass) {
        return (AppRequestOptions)super.e(resourceClass);
    }

    @Override
    public AppRequestOptions g(n2.j_2 value) {
        return (AppRequestOptions)super.g(value);
    }

    @Override
    public AppRequestOptions h(u2.l_2 value) {
        return (AppRequestOptions)super.h(value);
    }

    @Override
    public AppRequestOptions i(l2.b_2 format) {
        // Forwards the format value unchanged, like the other overrides.
        return (AppRequestOptions)super.i(format);
    }
}
