// Stand-in for the parameter holder of the maker's analytics SDK (not in the first commit, not
// served) that app.analytics.EventBuilder fills: named bundles of one event.
package params;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamStore {
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();

    public void putBundle(String key, Bundle bundle) {
        bundles.put(key, bundle);
    }

    public Bundle getBundle(String key) {
        return bundles.get(key);
    }

    /** All bundles in one, under their keys. */
    public Bundle toBundle() {
        Bundle out = new Bundle();
        for (Map.Entry<String, Bundle> e : bundles.entrySet()) {
            out.putBundle(e.getKey(), e.getValue());
        }
        return out;
    }
}
