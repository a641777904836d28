/*
 * Sends signed JSON POST requests, normally through the shared requestor returned by
 * Companion.getInstance. The setters store app name, version, version code, language and the
 * signing flag on that instance, and postJSON reads them on every call. postJSON appends params as
 * a query string, serializes the body, pushes the signing flag to the static HttpSigner and signs
 * the URL and JSON. It then adds the caller's headers and the optional locale and app headers
 * before executing. Failures that the signer marks as retryable run postJSON again with the
 * original arguments, and every other result goes straight to the caller's callback.
 */
package com.cloud.tupdate.net.network;

import android.text.TextUtils;

import com.cloud.tupdate.net.sign.HttpSigner;
import com.cloud.tupdate.net.utils.CollectionUtil;
import com.cloud.tupdate.net.utils.LogUtil;

import logging.Logger;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import callback.ResponseCallback;

import client.HttpClient;

import l6.e_2;

import request.RequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class HttpRequestor {
    /**
     * Status code handed to the callback when building or sending the request throws; it is not
     * applied as a timeout, since connect and read timeouts are set to 15000 ms below.
     */
    private final int timeoutMillis = 10000;
    /**
     * Sent as the versionCode header only when greater than zero, so the default 0 leaves the
     * header out.
     */
    private int versionCode;
    private boolean keepAlive;
    /**
     * When false, postJSON skips the timezone, app and locale headers entirely.
     */
    private boolean includeExtraHeaders = true;
    /**
     * Copied into the static HttpSigner at the start of each postJSON, so this instance's setting
     * is the one in force at signing time.
     */
    private boolean signEnabled = true;
    /**
     * An empty string in any of these fields means its matching header is left out.
     */
    private String appName = "";
    private String appVersion = "";
    private String language = "";
    private String country = "";
    /**
     * Handed to the request builder on every post.
     */
    private SSLSocketFactory sslSocketFactory;

    private static final String timezoneHeader = "Accept-Timezone";
    private static final String languageHeader = "Accept-Language";
    private static final String countryHeader = "Accept-Country";
    private static final String appNameHeader = "appName";
    private static final String appVersionHeader = "appVersion";
    private static final String versionCodeHeader = "versionCode";

    /**
     * Protected so that instances normally come from Companion.getInstance.
     */
    protected HttpRequestor() {
    }
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * Public overload taking a marker that delegates to the private constructor; the static
         * companion field is created through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final HttpRequestor getInstance() {
            return HttpRequestorHolder.instance.getRequestor();
        }

        /**
         * Holder idiom: the nested class and its requestor are initialised on first access, so the
         * JVM's class-init locking creates the shared instance lazily and only once.
         */
        private static final class HttpRequestorHolder {
            public static final HttpRequestorHolder instance = new HttpRequestorHolder();
            private static final HttpRequestor requestor = new HttpRequestor();

            public HttpRequestor getRequestor() {
                return requestor;
            }
        }
    }

    public final void postJSON(String url, Map<String, String> headers, Map<String, String> params, Object body,
                               ResponseCallback callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            String requestUrl = url;
            // The query is appended only when both url and params are non-empty; for example, url
            // "/check" with params {id=5} becomes "/check?" plus the string from
            // CollectionUtil.buildQueryString, while empty params leave the url unchanged.
            if (!TextUtils.isEmpty(url) && CollectionUtil.INSTANCE.isNotEmpty(params)) {
                Logger.getInstance().d("update", Intrinsics.stringPlus("params -> ", params));
                requestUrl = url + '?' + CollectionUtil.INSTANCE.buildQueryString(params);
            }
            String json = new e_2().q(body);

            // Reapplied before signing because HttpSigner is static and its flag may have been
            // changed elsewhere since setSignEnabled.
            HttpSigner.setSignEnabled(signEnabled);
            // The signature is computed from the final url, query included, and the serialized
            // body before any other header is added, so caller and locale headers are not among
            // its inputs.
            String signature = HttpSigner.createSignature("post", "", "application/json", requestUrl, json);
            // Connect and read timeouts are 15000 ms each, and the signature header is the first
            // header set.
            RequestBuilder tsaRequest = (RequestBuilder) ((RequestBuilder) HttpClient.post().keepAlive(keepAlive).sslSocketFactory(sslSocketFactory).content(json).connectTimeout(15000).readTimeout(15000).addHeader("x-tr-signature", signature)).url(requestUrl);
            if (CollectionUtil.INSTANCE.isNotEmpty(headers)) {
                Logger.getInstance().d("update", Intrinsics.stringPlus("header -> ", headers));
                Intrinsics.checkNotNull(headers);
                // Caller headers are added after the signature header and before the built-in
                // ones.
                for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                    tsaRequest.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            if (includeExtraHeaders) {
                // The timezone header goes out whenever extra headers are on; each of the others
                // is sent only when its value is set.
                tsaRequest.addHeader(timezoneHeader, CollectionUtil.INSTANCE.getTimeZoneId());
                if (!TextUtils.isEmpty(appName)) {
                    Logger.getInstance().d("update", Intrinsics.stringPlus("header -> appName = ", appName));
                    tsaRequest.addHeader(appNameHeader, appName);
                }
                if (!TextUtils.isEmpty(appVersion)) {
                    Logger.getInstance().d("update", Intrinsics.stringPlus("header -> appVersion = ", appVersion));
                    tsaRequest.addHeader(appVersionHeader, appVersion);
                }
                if (versionCode > 0) {
                    Logger.getInstance().d("update", Intrinsics.stringPlus("header -> versionCode = ", Integer.valueOf(versionCode)));
                    tsaRequest.addHeader(versionCodeHeader, Intrinsics.stringPlus("", versionCode));
                }
                if (!TextUtils.isEmpty(language)) {
                    Logger.getInstance().d("update", Intrinsics.stringPlus("header -> language = ", language));
                    tsaRequest.addHeader(languageHeader, language);
                }
                if (!TextUtils.isEmpty(country)) {
                    Logger.getInstance().d("update", Intrinsics.stringPlus("header -> country = ", country));
                    tsaRequest.addHeader(countryHeader, country);
                }
            }

            tsaRequest.build().execute(new ResponseCallback(true) {
                @Override
                public void onFailure(int statusCode, String response, Throwable throwable) {
                    // resend the original request when the signer asks for a retry
                    if (HttpSigner.shouldRetry(statusCode, response) && !ce.g_2.q(url)) {
                        // The retry passes the original url and params, so the query string and
                        // the signature are rebuilt rather than reused; a true result from
                        // ce.g_2.q(url) blocks the retry.
                        postJSON(url, headers, params, body, callback);
                    } else {
                        callback.onFailure(statusCode, response, throwable);
                    }
                }

                @Override
                public void onSuccess(int i, String str) {
                    callback.onSuccess(i, str);
                }
            });
        } catch (Throwable e) {
            // Any exception while serializing, signing or building is logged and reported through
            // onFailure with timeoutMillis as the status code and an empty response.
            LogUtil.INSTANCE.logThrowable(e);
            callback.onFailure(timeoutMillis, "", e);
        }
    }
    /**
     * The values take effect on the next postJSON; a versionCode of 0 or less keeps the
     * versionCode header out.
     */
    public final void setAppInfo(String appName, String appVersion, int versionCode) {
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        this.appName = appName;
        this.appVersion = appVersion;
        this.versionCode = versionCode;
    }

    /**
     * Applies the flag to HttpSigner at once and keeps it so that each later postJSON reapplies
     * it.
     */
    public final void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
        HttpSigner.setSignEnabled(signEnabled);
    }

    /**
     * An empty language leaves the Accept-Language header out.
     */
    public final void setLanguage(String language) {
        Intrinsics.checkNotNullParameter(language, "language");
        this.language = language;
    }
}
