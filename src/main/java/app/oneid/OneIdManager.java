/*
 * Keeps one process-wide manager, built by the first init call that has a non-null context. Each
 * init call then passes its product id to the manager's service. Callers read the id through
 * getInstance().getOneId().
 */
package app.oneid;

import android.content.Context;

import app.util.Utils;

public class OneIdManager {
    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built manager.
     */
    private static volatile OneIdManager instance;
    private final Context context;
    private final OneIdService service;

    /**
     * Singleton constructor
     */
    private OneIdManager(Context context) {
        this.context = context;
        this.service = OneIdService.getInstance(context.getApplicationContext());
        Utils.getOneId(context.getApplicationContext());
    }

    public static void init(Context context, int productId) {

        if (context != null && instance == null) {
            synchronized (OneIdManager.class) {
                // Checked again inside the lock so two threads racing through the first check
                // build only one manager.
                if (instance == null) {
                    instance = new OneIdManager(context);
                }
            }
        }
        if (instance.context == null || instance.service == null) {
            throw new OneIdException("OneID not init yet");
        }

        // Runs on every init call, not only the one that creates the manager.
        instance.service.start(productId);
    }

    /**
     * Returns null until init has been called with a non-null context.
     */
    public static OneIdManager getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public String getOneId() {
        return service != null ? service.getOneId() : "";
    }

    transient static boolean enabled = true;
}
