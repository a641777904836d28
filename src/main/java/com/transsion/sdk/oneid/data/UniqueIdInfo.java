/*
 * Gathers three device identifiers in the constructor and keeps them in public fields: tsid, opid
 * and oaid. Each is read first from the QueryResult store and then refreshed from its own source.
 * A first value is written back to the store, while a new value that differs from the held one is
 * reported through OneIdService.notifyChange. tsid is handled only when ActionRecorder.isEnabled
 * allows it; opid falls back through a JSON file, the kernel boot id and a random UUID; oaid comes
 * from the advertising id client. Most failures are caught and logged, so the later identifiers
 * are still gathered.
 */
package com.transsion.sdk.oneid.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import oneid.ActionRecorder;
import oneid.MediaQueryColumns;
import app.oneid.OneIdService;

import crypto.OaidClient;
import crypto.QueryResult;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

import org.json.JSONObject;

public class UniqueIdInfo extends OneBaseInfo implements Serializable {
    /**
     * Each of the three fields starts as an empty string rather than null until a stage fills it.
     */
    public String tsid = "";
    public String opid = "";
    public String oaid = "";

    @SuppressLint("HardwareIds")
    public UniqueIdInfo(Context context, Handler.Callback callback) {
        boolean isEnabled = ActionRecorder.isEnabled(context);
        if (isEnabled) {
            QueryResult queryResult = QueryResult.getInstance(context);
            // If the read fails, time stays 0, which makes the cached tsid look stale and forces a
            // refresh below.
            int time = 0;
            try {
                this.tsid = queryResult.getString("oneid");
                time = queryResult.getInt("oneid_time");
            } catch (Exception e) {
                ActionRecorder.logger.error(Log.getStackTraceString(e));
            }
            // Gives seconds since the epoch, truncated to int to match the stored oneid_time; for
            // example, a stored time of 1000 and a now of 87400 differ by exactly 86400, so a
            // refresh happens.
            int nowSeconds = Long.valueOf(System.currentTimeMillis() / 1000L).intValue();
            // Refresh the cached tsid when missing or older than a day
            if (TextUtils.isEmpty(this.tsid) || Math.abs(nowSeconds - time) >= 86400) {
                try {
                    String tsid = ActionRecorder.fetchTsid(context, null);
                    // The literal UNKNOWN counts as no value. A fetched tsid is cached with its
                    // time only when none was held; a different tsid is reported and kept in the
                    // field, but the stored copy and its time are left as they were.
                    if (!TextUtils.isEmpty(tsid) && !TextUtils.equals(tsid, "UNKNOWN")) {
                        if (TextUtils.isEmpty(this.tsid)) {
                            this.tsid = tsid;
                            try {
                                queryResult.putString("oneid", tsid);
                                queryResult.putInt("oneid_time", nowSeconds);
                            } catch (Exception e2) {
                                ActionRecorder.logger.error(Log.getStackTraceString(e2));
                            }
                        } else if (!TextUtils.equals(this.tsid, tsid)) {
                            OneIdService.getInstance(context).notifyChange(new IdChangeInfo("tsid", this.tsid, tsid));
                            this.tsid = tsid;
                        }
                    }
                } catch (Exception e3) {
                    ActionRecorder.logger.error(Log.getStackTraceString(e3));
                    // On a permission failure the fetch is tried again with the caller's callback,
                    // and its return value is not used here.
                    if (e3 instanceof SecurityException) {
                        try {
                            ActionRecorder.fetchTsid(context, callback);
                        } catch (Exception e4) {
                            ActionRecorder.logger.error(Log.getStackTraceString(e3));
                        }
                    }
                }
            }
        }
        try {
            this.opid = QueryResult.getInstance(context).getString("opid");
            if (TextUtils.isEmpty(this.opid)) {
                try {
                    // The opid file is read only with storage read permission; a missing file or
                    // empty content leaves opid empty.
                    if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        File file = new File(MediaQueryColumns.getFilePath());
                        if (file.exists()) {
                            String readFile = ActionRecorder.readFile(file);
                            if (readFile != null && readFile.length() > 0) {
                                this.opid = new JSONObject(readFile).optString("opid", "");
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(this.opid) && TextUtils.isEmpty(this.opid)) {
                    try {
                        // The next fallback is the kernel boot id and then a random UUID, and
                        // either one passes through ActionRecorder.encode before it is stored.
                        this.opid = ActionRecorder.readFile(new File("/proc/sys/kernel/random/boot_id"));
                    } catch (Exception ignored) {
                    }
                    if (TextUtils.isEmpty(this.opid)) {
                        this.opid = UUID.randomUUID().toString();
                    }
                    this.opid = ActionRecorder.encode(this.opid);
                }
                // The value is stored even when it came from the file, so the next construction
                // finds it in QueryResult directly.
                QueryResult.getInstance(context).putString("opid", this.opid);
            }
            // Reconcile with the opid kept on external storage
            try {
                File file = new File(MediaQueryColumns.getFilePath());
                // Requires both read and write storage permission. A file value that differs is
                // reported with the file value as old and the current one as new; a non-empty file
                // value then replaces the current opid, while an empty or missing file keeps it.
                if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    String opid = "";
                    if (file.exists()) {
                        String readFile2 = ActionRecorder.readFile(file);
                        if (readFile2 != null && readFile2.length() > 0) {
                            ActionRecorder.logger.info("read opid success");
                            opid = new JSONObject(readFile2).optString("opid", "");
                        }
                    }
                    if (!TextUtils.equals(opid, this.opid)) {
                        OneIdService.getInstance(context).notifyChange(new IdChangeInfo("opid", opid, this.opid));
                        if (!TextUtils.isEmpty(opid)) {
                            this.opid = opid;
                        }
                    }
                }
            } catch (Exception e) {
                ActionRecorder.logger.error(e.getMessage());
            }
        } catch (Exception e5) {
            ActionRecorder.logger.error(Log.getStackTraceString(e5));
        }
        try {
            QueryResult queryResult2 = QueryResult.getInstance(context);
            // The cached oaid is read first, and if the advertising id lookup fails or returns
            // empty, that cached value stays as it is.
            this.oaid = queryResult2.getCachedString("oaid");
            String str = null;
            try {
                str = OaidClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e6) {
                ActionRecorder.logger.error(Log.getStackTraceString(e6));
            }
            if (!TextUtils.isEmpty(str)) {
                // The first id seen is saved to the store, while a later different id is reported
                // and kept in the field without being saved.
                if (TextUtils.isEmpty(this.oaid)) {
                    this.oaid = str;
                    queryResult2.saveString("oaid", this.oaid);
                } else if (!TextUtils.equals(this.oaid, str)) {
                    OneIdService.getInstance(context).notifyChange(new IdChangeInfo("oaid", this.oaid, str));
                    this.oaid = str;
                }
            }
        } catch (Exception e7) {
            ActionRecorder.logger.error(Log.getStackTraceString(e7));
        }
    }
}
