/*
 * Forwards notification-channel, badge, enablement and zen-mode requests to the notification
 * service's binder. The constructor looks that binder up once under Context.NOTIFICATION_SERVICE,
 * and every method shares it. Each method makes one remote call and catches RemoteException by
 * logging it and falling back. Setters return nothing, boolean queries return false, counts and
 * the zen mode return 0, single lookups return null and the channel list returns an empty slice.
 * Slices arrive in the internal TranParceledListSlice type and are rebuilt as the api type from
 * their list.
 */
package com.transsion.hubsdk.core.internal.app;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.api.content.pm.TranParceledListSlice;
import com.transsion.hubsdk.app.ITranNotificationManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.app.ITranNotificationManagerAdapter;

public class TranThubNotificationManager implements ITranNotificationManagerAdapter {
    private ITranNotificationManager mService = null;
    private static final String TAG = TranThubNotificationManager.class.getSimpleName();

    public TranThubNotificationManager() {
        // Stub.asInterface turns the raw binder into the ITranNotificationManager proxy that all
        // the methods below call.
        mService = ITranNotificationManager.Stub.asInterface(
            TranServiceManager.getServiceIBinder(Context.NOTIFICATION_SERVICE));
    }

	@Override
    public void updateNotificationChannelForPackage(String pkg, int uid, NotificationChannel channel) {
        try {
            mService.updateNotificationChannelForPackage(pkg, uid, channel);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "updateNotificationChannelForPackage e:" + e);
        }
    }
	
	@Override
    public void setNotificationListenerAccessGranted(ComponentName listener,  boolean granted) {
        try {
            // The third argument is always true here, and callers of the adapter cannot change it.
            mService.setNotificationListenerAccessGranted(listener, granted, true);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "setNotificationListenerAccessGranted e:" + e);
        }
    }

	@Override
	public TranParceledListSlice getNotificationChannelGroupsForPackage(String pkg, int uid, boolean includeDeleted) {
		try {
			com.transsion.hubsdk.content.pm.TranParceledListSlice slice = mService.getNotificationChannelGroupsForPackage(pkg, uid, includeDeleted);
			// Only the list is carried into the api-layer slice, so callers never see the internal
			// slice type.
			return new TranParceledListSlice(slice.getList());
		} catch (RemoteException e) {
			TranSdkLog.e(TAG, "getNotificationChannelGroupsForPackage e:" + e);
		}
		// A failed call yields null here, unlike getNotificationChannels, which returns an empty
		// slice.
		return null;
	}

	@Override
	public NotificationChannel getNotificationChannelForPackage(String pkg, int uid, String channelId,
			String conversationId, boolean includeDeleted) {
		try {
			// The service's channel is returned as is, and conversationId and includeDeleted pass
			// straight through.
			return mService.getNotificationChannelForPackage(pkg, uid, channelId, conversationId, includeDeleted);
		} catch (RemoteException e) {
			TranSdkLog.w(TAG, "getNotificationChannelForPackage e = " + e.getMessage());
		}
		return null;
	}

	@Override
	public TranParceledListSlice getNotificationChannels(String callingPkg, String targetPkg, int userId) {
		try {
			com.transsion.hubsdk.content.pm.TranParceledListSlice slice = mService.getNotificationChannels(callingPkg, targetPkg, userId);
			return new TranParceledListSlice(slice.getList());
		} catch (RemoteException e) {
			TranSdkLog.w(TAG, "getNotificationChannels e = " + e.getMessage());
		}
		// An empty slice lets callers iterate the result after a remote failure without a null
		// check.
		return TranParceledListSlice.emptyList();
	}

    @Override
	public boolean onlyHasDefaultChannel(String pkg,int uid){
        try {
            return mService.onlyHasDefaultChannel(pkg, uid);
        } catch (RemoteException e) {
            TranSdkLog.w(TAG, "onlyHasDefaultChannel e = " + e.getMessage());
        }
		// On failure this reads the same as a package that does not have only the default channel.
		return false;
	}
	
	@Override
    public int getNumNotificationChannelsForPackage(String pkg, int uid, boolean includeDeleted) {
        try {
            return mService.getNumNotificationChannelsForPackage(pkg, uid, includeDeleted);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "getNumNotificationChannelsForPackage e:" + e);
        }
        // A 0 after a failure cannot be told apart from a package with no channels.
        return 0;
    }

    @Override
    public void setShowBadge(String packageName, int uid, boolean showBadge) {
        try {
            mService.setShowBadge(packageName, uid, showBadge);
        } catch (RemoteException e) {
            TranSdkLog.w(TAG, "setShowBadge e = " + e.getMessage());
        }
    }

    @Override
    public boolean canShowBadge(String pkg, int uid) {
        try {
            return mService.canShowBadge(pkg, uid);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "canShowBadge e:" + e);
        }
        // Badges are reported as not shown when the service cannot be reached.
        return false;
    }
	
	@Override
    public boolean areNotificationsEnabledForPackage(String pkg, int uid) {
        try {
            return mService.areNotificationsEnabledForPackage(pkg, uid);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "areNotificationsEnabledForPackage e:" + e);
        }
        // Notifications are reported as disabled when the call fails.
        return false;
    }

    @Override
    public void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) {
        // As with the other setters, a failed change is only logged and is neither retried nor
        // reported to the caller.
        try {
            mService.setNotificationsEnabledForPackage(pkg, uid, enabled);
        } catch (RemoteException e) {
            TranSdkLog.w(TAG, "setNotificationsEnabledForPackage e = " + e.getMessage());
        }
    }

	@Override
    public boolean isImportanceLocked(String pkg, int uid) {
        try {
            return mService.isImportanceLocked(pkg, uid);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "isImportanceLocked e:" + e);
        }
        // Importance reads as unlocked after a remote failure.
        return false;
    }

    @Override
    public void setZenMode(int mode, Uri conditionId, String reason) {
        try {
            // The mode, conditionId and reason are passed on unchanged.
            mService.setZenMode(mode, conditionId, reason);
        } catch (RemoteException e) {
            TranSdkLog.w(TAG, "setZenMode: e = " + e.getMessage());
        }
    }

    @Override
    public int getZenMode() {
        try {
            return mService.getZenMode();
        } catch (RemoteException e) {
            TranSdkLog.w(TAG, "getZenMode: e = " + e.getMessage());
        }
        // After a failure 0 is returned, whatever zen mode is actually set.
        return 0;
    }
}
