package installer;

import android.app.Application;

import appcontext.AppContext;

/**
 * Called from Application.attachBaseContext: installs the application as the app context before
 * content providers and Application.onCreate run, so code started there can already reach it.
 */
public final class ContextInstaller {
    private ContextInstaller() {
    }

    public static void install(Application application) {
        AppContext.init(application, false);
    }
}
