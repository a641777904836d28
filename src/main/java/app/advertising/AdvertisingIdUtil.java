/*
 * Keeps an advertising identifier in a static cache and hands it out. On the main thread the fetch
 * runs on a new background thread and the caller gets whatever is cached at that moment. On other
 * threads the fetch runs inline. It also reads the SIM operator code from the telephony service,
 * falling back to an empty string.
 */
package app.advertising;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.log.AppLogger;
import crypto.AdvertisingIdClient;
import appcontext.AppContext;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdvertisingIdUtil {
    /**
     * Null or empty both count as not yet fetched, so both getters retry the lookup until a
     * non-empty id has been stored; it is written from background threads as well as from the
     * caller's thread.
     */
    private static String advertisingId = "";

    public AdvertisingIdUtil() {
    }

    // Returns the cached id at once; while it is still empty a background thread fetches it.
    public static String getAdvertisingIdAsync() {
        if (advertisingId == null || advertisingId.length() == 0) {
            // A new thread is started on every call made while the cache is empty, so several
            // calls before the first fetch finishes each start their own lookup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getAdId();
                        AppLogger.logInfo("advertisingId is " + advertisingId);
                    } catch (Exception e) {
                        // A failed fetch leaves the cache unchanged, so the next call tries again.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // This is the value before the thread has run, so the first call usually returns the empty
        // initial string.
        return advertisingId;
    }

    public static String getAdvertisingId() {
        // A blocking lookup is not made on the main thread; that case goes to the background path
        // instead.
        if (isMainThread()) {
            return getAdvertisingIdAsync();
        }

        if (advertisingId != null && advertisingId.length() != 0) {
            return advertisingId;
        }

        // Runs on the calling thread and blocks it until the lookup returns or throws; on an
        // exception the previous (empty) value is returned.
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getAdId();
            AppLogger.logInfo("advertisingId is " + advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertisingId;
    }


    public static String getSimOperator() {  // MCC+MNC of the SIM provider
        String simOperator = "";
        // Any exception leaves simOperator as the empty string it was set to above.
        try {
            TelephonyManager telManager = ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telManager == null) {
                return "";
            } else {
                simOperator = telManager.getSimOperator();
            }
        } catch (Exception e) {

        }
        return simOperator;
    }

    private static boolean isMainThread() {
        // True only when the caller is the thread that owns the main looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
