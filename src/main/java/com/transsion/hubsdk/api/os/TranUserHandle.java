/*
 * Provides user-handle helpers that each delegate to TranThubUserHandle or TranAospUserHandle,
 * depending on whether TranVersion reports that member's core version integrated. These cover the
 * current and all-user handles, the user id of a uid, the calling user's id, the system-user check
 * and building a handle from an id.
 */
package com.transsion.hubsdk.api.os;

import android.os.UserHandle;

import com.transsion.hubsdk.aosp.os.TranAospUserHandle;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.os.TranThubUserHandle;

public class TranUserHandle {

    private static final String TAG = TranUserHandle.class.getSimpleName();

    public static final int USER_SYSTEM = 0;
    public static final int USER_CURRENT = -2;
    /**
     * USER_OWNER is an alias of USER_SYSTEM, so both are 0.
     */
    public static final int USER_OWNER = USER_SYSTEM;
    public static final int USER_NULL = -10000;

    /**
     * CURRENT and ALL are resolved once, when the class is initialized, each against its own core
     * version; the static methods below instead decide the backend on every call.
     */
    public static UserHandle CURRENT = TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33131) ? TranThubUserHandle.getCurrent() :
            TranAospUserHandle.getCurrent();
    public static UserHandle ALL =  TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33181) ? TranThubUserHandle.getAll() :
            TranAospUserHandle.getAll();

    @TranLevel(level = 1)
    public static int getUserId(int uid) {
        if(TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33111)){
            return TranThubUserHandle.getUserId(uid);
        }else{
            return TranAospUserHandle.getUserId(uid);
        }
    }

    public static boolean isSystem() {
        if(TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33171)){
            return TranThubUserHandle.isSystem();
        }else{
            return TranAospUserHandle.isSystem();
        }
    }

    @TranLevel(level = 1)
    public static int myUserId() {
        if(TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33111)){
            return TranThubUserHandle.myUserId();
        }else{
            return TranAospUserHandle.myUserId();
        }
    }

    public static UserHandle of(int userId){
        if(TranVersion.isIntegratedThubCore(TranVersion.Core.VERSION_33141)){
            return TranThubUserHandle.of(userId);
        }else{
            return TranAospUserHandle.of(userId);
        }
    }
}
