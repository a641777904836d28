/*
 * Works out what the hide feature is called and whether this device supports it. getXHideName
 * reads the hide app's label and prefers a brand-specific name from its manifest metadata when one
 * exists for the current OS brand. getXHideStringRes picks one of three local strings by OS type,
 * and isQuickHideSupported reads a system property.
 */
package app.launch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.util.Utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import appcontext.AppContext;

public final class XHideHelper {
    public static final XHideHelper instance = new XHideHelper();

    private XHideHelper() {
    }

    public final String getXHideName(Context context) {
        String result;
        // the app label, once read, is the fallback for later failures
        String appLabel = null;
        String name = null;
        try {
            PackageManager pkgManager = AppContext.getContext().getPackageManager();
            // GET_META_DATA is needed to read the brand name resource ids below.
            ApplicationInfo pkgInfo = pkgManager.getApplicationInfo("com.xui.xhide", PackageManager.GET_META_DATA);
            Intrinsics.checkNotNullExpressionValue(pkgInfo, "pkgManager.getApplicatio…ageManager.GET_META_DATA)");
            PackageInfo packageInfo = pkgManager.getPackageInfo("com.xui.xhide", 0);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "pkgManager.getPackageInfo(PKG_NAME_XHIDE, 0)");
            Bundle metaData = pkgInfo.metaData;
            // The label is read before the brand lookup, so a later failure there, such as missing
            // metadata, still falls back to it.
            appLabel = packageInfo.applicationInfo.loadLabel(pkgManager).toString();
            String osBrand = OSUtils.getOsBrand();
            // The string switch matches on hash code and then on equals, so only the three exact
            // brand strings in the cases read a metadata id; any other brand leaves name null.
            switch (osBrand.hashCode()) {
                case 118876:
                    if (!osBrand.equals("xos")) {
                        break;
                    } else {
                        CharSequence applicationNameXOS = pkgManager.getText("com.xui.xhide", metaData.getInt("appNameXOS"), pkgInfo);
                        name = String.valueOf(applicationNameXOS);
                        break;
                    }
                case 2217637:
                    if (!osBrand.equals("HIOS")) {
                        break;
                    } else {
                        CharSequence applicationNameHIOS = pkgManager.getText("com.xui.xhide", metaData.getInt("appNameHIOS"), pkgInfo);
                        name = String.valueOf(applicationNameHIOS);
                        break;
                    }
                case 2257682:
                    if (!osBrand.equals("ITEL")) {
                        break;
                    } else {
                        CharSequence applicationNameITEL = pkgManager.getText("com.xui.xhide", metaData.getInt("appNameITEL"), pkgInfo);
                        name = String.valueOf(applicationNameITEL);
                        break;
                    }
            }
            String xHideName = name;
            // A null or empty brand name falls back to the app label.
            if (TextUtils.isEmpty(xHideName)) {
                result = appLabel;
            } else {
                Log.d("Utils/XHideHelper", "<XHideUitls.getName> app name : " + xHideName);
                result = xHideName;
            }
        } catch (Exception e) {
            // If the package is not installed, the exception comes before the label is read, so
            // the result is null.
            result = appLabel;
            Log.d("Utils/XHideHelper", "<XHideUitls.getName> error : " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public final int getXHideStringRes() {
        String osType = Utils.getOsType();
        // Only lowercase "hios" and "xos" are matched; any other type, null included, gives
        // hide_itel.
        return Intrinsics.areEqual(osType, "hios") ? R.string.hide_hios : Intrinsics.areEqual(osType, "xos") ? R.string.hide_xos : R.string.hide_itel;
    }

    public final boolean isQuickHideSupported() {
        String systemProperty = OSUtils.getSystemProperty("ro.os_quick_hide_support");
        // Only the exact value "1" counts; an unset property or any other value gives false.
        return StringsKt.equals(systemProperty, "1", false);
    }
}
