/*
 * Holds an app-identity record, a numeric type plus a JSON string describing the host app, built
 * from a Context and passed between components as a Parcelable. Only type and infoJson cross a
 * parcel.
 */
package com.transsion.athena.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppIdItem;
import unnamed.AthenaLog;
import unnamed.ChannelUtil;
import unnamed.InstallerUtil;

public class AppIdData implements Parcelable {

    public int type;
    /**
     * Keys pkgName, versionSDK, channel and installer, plus versionName and versionCode when the
     * package lookup succeeds; stays null if building the JSON throws.
     */
    public String infoJson;

    /**
     * Not parcelled: a copy read from a Parcel has label and sessionId null, items empty and
     * status 0.
     */
    public String label;
    public List<AppIdItem> items = new ArrayList<>();

    public int status;
    public String sessionId;

    public AppIdData() {
    }

    public static AppIdData buildFromContext(Context context, int type) {
        AppIdData appIdData = new AppIdData();
        appIdData.type = type;
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("pkgName", context.getPackageName());
            dataJson.put("versionSDK", "2.3.3.4");
            dataJson.put("channel", ChannelUtil.getChannel());
            dataJson.put("installer", InstallerUtil.getInstaller());

            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                // A lookup failure is logged and the JSON keeps its other keys, just without the
                // two version fields.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                dataJson.put("versionName", info.versionName);
                // Stored as a string, so versionCode 42 becomes "42".
                dataJson.put("versionCode", "" + info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                AthenaLog.LOGGER.log((Object) Log.getStackTraceString(e));
            }

            appIdData.infoJson = dataJson.toString();

        } catch (Exception e) {
            AthenaLog.LOGGER.log((Object) Log.getStackTraceString(e));
        }

        return appIdData;
    }

    public String getInfoJson() {
        return infoJson;
    }

    public static final Creator<AppIdData> CREATOR = new Creator<AppIdData>() {
        @Override
        public AppIdData createFromParcel(Parcel in) {
            return new AppIdData(in);
        }

        @Override
        public AppIdData[] newArray(int size) {
            return new AppIdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, int then string, must match the read order in the Parcel constructor.
        dest.writeInt(type);
        dest.writeString(infoJson);
    }

    public AppIdData(Parcel in) {
        type = in.readInt();
        infoJson = in.readString();
    }
}
