/*
 * Offers one static entry, install, that hands the same Application first to AppContext and then
 * to blankj's Utils. The private constructor keeps the class from being instantiated.
 */
package installer;

import android.app.Application;

import appcontext.AppContext;

import com.blankj.utilcode.util.Utils;

/**
 * Called from Application.attachBaseContext: installs the application as the app context before
 * content providers and Application.onCreate run, so code started there can already reach it.
 */
public final class ContextInstaller {
    private ContextInstaller() {
    }

    public static void install(Application application) {
        AppContext.init(application, false);
        // What blankj's UtilsFileProvider does on a phone, where the manifest merger declares it
        // and it starts between attachBaseContext and onCreate: hands the application to
        // blankj's Utils, so its LogUtils and the other utils never look it up by reflection.
        Utils.init(application);
    }
}
