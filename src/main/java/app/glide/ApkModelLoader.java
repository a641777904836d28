/*
 * Plugs APK files into Glide as a model loader that turns a FileInfoModel into the app icon stored
 * in the archive. Glide asks handles whether a model is an APK, and buildLoadData then pairs a
 * cache key built from the file path with an ApkFetcher. The fetcher reads the archive through
 * PackageManager and reports either the icon or a failure to Glide's callback. The factory creates
 * a fresh loader on each build call and holds no state.
 */
package app.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.datastore.model.FileInfoModel;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import appcontext.AppContext;

public final class ApkModelLoader implements ModelLoader<FileInfoModel, Drawable> {
    @Override
    public boolean handles(FileInfoModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // Intrinsics.areEqual is null-safe, so a model with no category is simply not handled.
        boolean res = Intrinsics.areEqual(model.getFileCategory(), "Apk");
        Log.d("ApkDataFetcher", "handles " + res + " " + model.getPath() + " ");
        return res;
    }

    @Override
    public LoadData<Drawable> buildLoadData(FileInfoModel model, int width, int height, Options options) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(options, "options");
        // The key depends only on the path, so requests for the same file at different sizes share
        // one cache key.
        return new LoadData<>(new ObjectKey(model.getPath()), new ApkFetcher(model));
    }

    public static final class ApkModelLoaderFactory implements ModelLoaderFactory<FileInfoModel, Drawable> {
        @Override
        public ModelLoader<FileInfoModel, Drawable> build(MultiModelLoaderFactory multiFactory) {
            Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
            return new ApkModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static final class ApkFetcher implements DataFetcher<Drawable> {
        private final FileInfoModel model;

        public ApkFetcher(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Drawable> callback) {
            Drawable drawable;
            Intrinsics.checkNotNullParameter(priority, "priority");
            Intrinsics.checkNotNullParameter(callback, "callback");

            // Decoding runs synchronously on the calling thread, and each outcome ends in a
            // callback: the icon, a failure for a null result, or the thrown exception.
            try {
                Log.d("ApkDataFetcher", "decode " + this.model.getPath());
                Context ctx = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "ctx()");
                drawable = this.loadApkIcon(ctx, this.model.getPath());
                if (drawable != null) {
                    Log.d("ApkDataFetcher", "onDataReady " + this.model.getPath());
                    callback.onDataReady(drawable);
                } else {
                    callback.onLoadFailed(new Exception("get packageInfo is null"));
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }

        }

        /**
         * There is nothing to release or interrupt, since loadData finishes its work before
         * returning.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        public final Drawable loadApkIcon(Context context, String apkPath) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(apkPath, "apkPath");

            try {
                PackageManager pm = context.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(pm, "context.packageManager");
                // Returns null when the file cannot be parsed as an archive, and that case falls
                // through to the null return below.
                PackageInfo info = pm.getPackageArchiveInfo(apkPath, 1);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    Intrinsics.checkNotNullExpressionValue(appInfo, "info.applicationInfo");
                    // Both source paths are pointed at the file so that loadIcon can read the icon
                    // from the archive's own resources.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    return appInfo.loadIcon(pm);
                }
            } catch (Throwable e) {
                Log.e("ApkModelLoader", "getApkIcon error : " + apkPath, e);
            }

            return null;
        }
    }
}
