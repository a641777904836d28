/*
 * Small string and map helpers: a default time-zone ID lookup cached in a static field, a joiner
 * that turns map entries into key=value pairs separated by &, and the null-safe emptiness checks
 * both rely on.
 */
package com.cloud.tupdate.net.utils;

import java.util.Map;
import java.util.TimeZone;

public final class CollectionUtil {
    public static final CollectionUtil INSTANCE = new CollectionUtil();

    private static String cachedZoneId = "";

    private CollectionUtil() {}

    /**
     * Returns the cached value once one is set; otherwise it tries the zone ID, then the zone's
     * short display name, and caches whichever is non-empty.
     */
    public final String getTimeZoneId() {
        if (!isEmpty(cachedZoneId)) {
            return cachedZoneId;
        }
        TimeZone zone = TimeZone.getDefault();
        String zoneStr = zone.getID();
        if (isEmpty(zoneStr)) {
            zoneStr = zone.getDisplayName(false, TimeZone.SHORT);
            if (isEmpty(zoneStr)) {
                // When both are empty, the cache stays empty so the next call looks again, and
                // "unknown" is returned.
                cachedZoneId = "";
                zoneStr = "unknown";
            } else {
                cachedZoneId = zoneStr;
            }
        } else {
            cachedZoneId = zoneStr;
        }
        return zoneStr;
    }

    /**
     * 构造请求参数
     */
    public final String buildQueryString(Map<String, ? extends Object> params) {
        if (params == null) {
            return "";
        }
        // Entries follow the map's iteration order and use plain string concatenation, so {a=1,
        // b=x} gives "a=1&b=x".
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue());
                sb.append("&");
        }
        String query = sb.toString();
        // Drops the trailing separator; an empty map yields "".
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }


    public final boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public final boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

}
