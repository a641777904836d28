/*
 * Keeps the privacy-consent state in SharedPreferences and decides whether the privacy dialog must
 * be shown. showPrivacyDialog skips the check when the system user-experience setting is on;
 * otherwise it starts a HandlerThread running PrivacyCheckTask, which compares the remote privacy
 * version with the stored agreed version and posts PrivacyResultTask to the main looper to show
 * the dialog or not. A decline in the dialog stores the agreed flag, marks the tracker's dialog as
 * showing and reports a version event built from the values given to setEventParams. All state is
 * static and shared by every caller, and the remaining methods pass straight through to
 * TrackerManager.
 */
package com.transsion.privacy;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import app.analytics.EventBuilder;
import tracker.TrackerManager;
import privacy.consent.DefaultGdprCallback;
import privacy.consent.GdprCallback;
import privacy.consent.PrivacyDialog;

import org.json.JSONObject;

public class MarkPointUtil implements LifecycleObserver {
    /**
     * Together with prefsName, -1 means no custom preferences file is set, so getPrefs falls back
     * to the package-named file.
     */
    private static int prefsMode = -1;
    private static String prefsName;
    private static SharedPreferences prefs;

    /**
     * Name of the system setting read by isUserExperienceOn; it must equal 1 for the setting to
     * count as on.
     */
    private static String userExperienceKey = "user_experience";
    private static String eventName = "";
    private static String eventParamKey = "";
    /**
     * Cached raw JSON from the config provider, read later by reportVersionEvent when the user
     * declines.
     */
    private static String gdprPrivacyVersion;
    private static long eventTime;
    /**
     * Reset to false by showPrivacyDialogAsync just before isUserExperienceOn reads it.
     */
    private static boolean privacyChecked;

    /**
     * True only when privacyChecked is false and the setting is 1; a missing setting reads as 0,
     * so the result is false.
     */
    public static boolean isUserExperienceOn(Context context) {
        ContentResolver resolver = context.getContentResolver();
        return !privacyChecked && Settings.System.getInt(resolver, userExperienceKey, 0) == 1;
    }

    public static boolean isPrivacyAgreed(Context context) {
        SharedPreferences sharedPre = getPrefs(context);
        return sharedPre.getBoolean("new_agreed_privacy", false);
    }

    public static String queryGdprPrivacyVersion(Context context) {
        String columns = "os_common_gdpr_privacy_version";
        // The column name doubles as the last path segment of the provider URI.
        String path = "content://com.hoffnung.cloudControl.RemoteConfigProvider/config/" + columns;
        Uri uri = Uri.parse(path);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // Only the first row is read; with a null or empty cursor the previously cached value is
        // returned unchanged.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                gdprPrivacyVersion = cursor.getString(cursor.getColumnIndex(columns));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return gdprPrivacyVersion;
    }

    /**
     * Returns the cached prefs if set, else the file named by prefsName with prefsMode, else a
     * file named after the package with mode 0; the result is not stored in prefs.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs != null) {
            return prefs;
        } else if (prefsName != null && !"".equals(prefsName) && prefsMode != -1) {
            return context.getSharedPreferences(prefsName, prefsMode);
        } else {
            String packageName = context.getPackageName();
            return context.getSharedPreferences(packageName, 0);
        }
    }

    /**
     * Expects a JSON object with an int versionCodeT, e.g. {"versionCodeT":5} gives 5; any parse
     * failure or missing key gives 3, the same default checkPrivacyUpdate uses for the agreed
     * version, so bad input never counts as an update.
     */
    public static int parseVersionCode(String privacyVersion) {
        try {
            JSONObject jsonObject = new JSONObject(privacyVersion);
            return jsonObject.getInt("versionCodeT");
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    /**
     * Returns versionNameT, or the fixed default name when that value is empty or the JSON cannot
     * be read.
     */
    public static String parseVersionName(String privacyVersion) {
        try {
            JSONObject jsonObject = new JSONObject(privacyVersion);
            String versionName = jsonObject.getString("versionNameT");
            return !TextUtils.isEmpty(versionName) ? versionName : "20210705V3";
        } catch (Exception e) {
            e.printStackTrace();
            return "20210705V3";
        }
    }

    /**
     * Runs on the worker thread. Example: remote code 5 against stored 3 clears the agreed flag,
     * stores 5 and returns true; a remote code of 3 or lower, or an empty remote value, returns
     * false.
     */
    public static boolean checkPrivacyUpdate(Context context) {
        gdprPrivacyVersion = queryGdprPrivacyVersion(context);
        if (TextUtils.isEmpty(gdprPrivacyVersion)) {
            return false;
        } else {
            int currentVersion = parseVersionCode(gdprPrivacyVersion);
            int agreedVersion = getPrefs(context).getInt("new_agreed_privacy_version", 3);
            if (currentVersion > agreedVersion) {
                clearPrivacyAgreed(context);
                // The new version is stored right away, so a later check returns false until the
                // remote version rises again.
                saveAgreedVersion(context, currentVersion);
                return true;
            } else {
                return false;
            }
        }
    }

    public static void forwardEvent(Context context, String targetPkg, int flags, int privacyVersion,
            boolean serviceResolveEnabled) {
        TrackerManager.getInstance().reportEvent(context, targetPkg, flags, privacyVersion, serviceResolveEnabled);
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so
     * isPrivacyAgreed sees it immediately.
     */
    public static void clearPrivacyAgreed(Context context) {
        SharedPreferences sharedPre = getPrefs(context);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("new_agreed_privacy", false);
        editor.apply();
    }

    public static void setPrivacyAgreed(Context context) {
        SharedPreferences sharedPre = getPrefs(context);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("new_agreed_privacy", true);
        editor.apply();
    }

    /**
     * A null listener is replaced by DefaultListener; any other is wrapped so a decline still
     * records the flag and reports the event around the caller's own handling.
     */
    public static void setDialogListener(GdprCallback listener) {
        GdprCallback finalListener = listener == null ? new MarkPointUtil.DefaultListener()
                : new MarkPointUtil.ListenerWrapper(listener);
        PrivacyDialog.setCallback(finalListener);
    }

    /**
     * Read later by reportVersionEvent; until this is called the name and key are empty strings
     * and the time is 0.
     */
    public static void setEventParams(long eventTime, String eventName, String eventParamKey) {
        MarkPointUtil.eventTime = eventTime;
        MarkPointUtil.eventName = eventName;
        MarkPointUtil.eventParamKey = eventParamKey;
    }

    public static void setReportEnabled(boolean resume) {
        TrackerManager.getInstance().setReportEnabled(resume);
    }

    private static void showPrivacyDialogDefault(Context context, FragmentManager manager, boolean checkUsageAgreed) {
        showPrivacyDialogAsync(context, manager, checkUsageAgreed, null);
    }

    private static void showPrivacyDialogAsync(Context context, FragmentManager manager, boolean checkUsageAgreed,
            PrivacyDialog.PrivacyOptions options) {
        privacyChecked = false;
        if (isUserExperienceOn(context)) {
            TrackerManager.getInstance().setDialogShowing(true);
        } else {
            // the privacy version is queried on a worker thread, the result is handled on the main thread
            HandlerThread thread = new HandlerThread("dealPrivacy");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            Handler wrapper = new Handler(Looper.getMainLooper());
            handler.post(new PrivacyCheckTask(context, wrapper, manager, checkUsageAgreed, options, thread));
        }
    }

    public static void registerListener(EventBuilder builder) {
        TrackerManager.getInstance().addListener(builder);
    }

    public static void trackEvent(String eventName, Bundle bundle, long timeMillis) {
        TrackerManager.getInstance().track(eventName, bundle, timeMillis);
    }

    public static void saveAgreedVersion(Context context, int versionCode) {
        SharedPreferences shardPre = getPrefs(context);
        SharedPreferences.Editor editor = shardPre.edit();
        editor.putInt("new_agreed_privacy_version", versionCode);
        editor.apply();
    }

    /**
     * Puts the parsed version name under eventParamKey, falling back to the default name when
     * gdprPrivacyVersion is null or unreadable; any exception is printed and swallowed.
     */
    private static void reportVersionEvent() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(eventParamKey, parseVersionName(gdprPrivacyVersion));
            trackEvent(eventName, bundle, eventTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * recall becomes PrivacyCheckTask's forceShow flag, which is passed on to
     * PrivacyDialog.showPrivacyDialog.
     */
    public static void showPrivacyDialog(Context context, FragmentManager activity, boolean recall) {
        showPrivacyDialogDefault(context, activity, recall);
    }

    /**
     * Forwards every callback to the caller's listener, adding the consent bookkeeping on decline.
     */
    private static class ListenerWrapper implements GdprCallback {
        private final GdprCallback listener;

        public ListenerWrapper(GdprCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onUserAgreementClick(View view) {
            listener.onUserAgreementClick(view);
        }

        @Override
        public void onPrivacyPolicyClick(View view) {
            listener.onPrivacyPolicyClick(view);
        }

        /**
         * Order: store the agreed flag through the tracker's context, mark the dialog as showing,
         * run the caller's handler, then report the version event.
         */
        @Override
        public void onDeclined(Activity activity) {
            MarkPointUtil.setPrivacyAgreed(TrackerManager.getInstance().getContext());
            TrackerManager.getInstance().setDialogShowing(true);
            listener.onDeclined(activity);
            MarkPointUtil.reportVersionEvent();
        }

        @Override
        public void onAccepted(Activity activity) {
            listener.onAccepted(activity);
        }
    }

    /**
     * Installed when no callback is given; it does the same decline bookkeeping as
     * ListenerWrapper, and accepting does nothing.
     */
    static class DefaultListener extends DefaultGdprCallback {
        @Override
        public void onDeclined(Activity activity) {
            setPrivacyAgreed(TrackerManager.getInstance().getContext());
            TrackerManager.getInstance().setDialogShowing(true);
            MarkPointUtil.reportVersionEvent();
        }

        @Override
        public void onAccepted(Activity activity) {}
    }

}
