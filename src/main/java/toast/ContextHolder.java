/*
 * Keeps a single static Context that each setContext call replaces; the reference is stored as
 * given, so the passed Context stays reachable until it is replaced.
 */
package toast;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContextHolder {

    private static Map<String, ContextHolder> instances = new HashMap();

    private final static Set<String> names = new HashSet<>(0);

    private static final Object lock = null;

    private static Context context = null;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

}
