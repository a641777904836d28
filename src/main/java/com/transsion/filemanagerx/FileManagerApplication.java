/*
 * Application class that sets up app-wide services once at startup and keeps a process-wide,
 * case-insensitive map from string keys to long values. onCreate first records whether the package
 * is a system app, then returns early if AppInitGuard.check is true. Otherwise it sets up
 * statistics, two ThumbnailLoader instances, the background service, shortcuts and SecBoxManager.
 * Every cache method synchronises on cacheLock, so they may be called from any thread.
 */
package com.transsion.filemanagerx;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.transsion.clean.BaseApplication;
import com.transsion.filemanagerx.service.FileManagerService;

import java.util.HashMap;
import java.util.Locale;

import unnamed.AppInitGuard;
import unnamed.ChannelHelper;
import unnamed.Logger;
import unnamed.ShortcutInitializer;
import unnamed.StatisticsReporter;
import unnamed.SystemConfig;
import unnamed.SecBoxManager;
import unnamed.AppLogger;
import unnamed.ThumbnailLoader;

public class FileManagerApplication extends BaseApplication {

	/**
	 * Null until onCreate passes the guard; the second loader is built with true.
	 */
	public ThumbnailLoader dataStore = null;
	public ThumbnailLoader secureDataStore = null;
	public static Object staticLock = new Object();

	public boolean isReady() {
		return this.ready;
	}

	public void setReady(boolean isReady) {
		this.ready = isReady;
	}

	public boolean ready;

	private final Object cacheLock = new Object();
	/**
	 * Keys are lowercased with Locale.ROOT on every put and lookup, so "A.TXT" and "a.txt" share
	 * one entry whatever the device locale.
	 */
	private final HashMap<String, Long> infoCache = new HashMap<String, Long>();

	public void clearInfoCache() {
		synchronized (cacheLock) {
			infoCache.clear();
		}
	}

	/**
	 * Does nothing if the old key is absent. Otherwise the entry moves to the new key holding val,
	 * not the old value.
	 */
	public void renameInfoKey(String orgiPKey, String newPKey, Long val) {
		synchronized (cacheLock) {
			orgiPKey = orgiPKey.toLowerCase(Locale.ROOT);
			newPKey = newPKey.toLowerCase(Locale.ROOT);
			if (infoCache.containsKey(orgiPKey)) {
				infoCache.remove(orgiPKey);
				infoCache.put(newPKey, val);
			}
		}
	}


	public void putInfo(String P, Long val) {
		synchronized (cacheLock) {
			P = P.toLowerCase(Locale.ROOT);
			infoCache.put(P, val);
		}
	}

	/**
	 * Returns -1 for a missing key or a null value, because get yields null and unboxing it throws
	 * the caught NullPointerException. For example, putInfo("Doc", 5L) followed by
	 * getCachedValue("DOC") gives 5.
	 */
	public long getCachedValue(String P) {
		synchronized (cacheLock) {
			if (Logger.enabled)
				Logger.debug("FileManagerApplication", "key = " + P + " infoList size = " + infoCache.size());
			P = P.toLowerCase(Locale.ROOT);
			Long retVal;
			try {
				retVal = infoCache.get(P);
				return retVal.longValue();
			} catch (NullPointerException e) {
				return -1;
			}

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the guard check, so the system flag is set even when the rest of onCreate is
		// skipped.
		initSystemFlags();
		if (AppInitGuard.check(this)) return;

		AppInitGuard.init(this);
		StatisticsReporter.init(this, "FileManager", 1053, true);
		StatisticsReporter.setChannel(ChannelHelper.get(this));
		StatisticsReporter.setSource(ChannelHelper.get(this));

		dataStore = new ThumbnailLoader(getApplicationContext(), false);
		secureDataStore = new ThumbnailLoader(getApplicationContext(), true);
		try {
			// startService returns null when no matching service exists; a thrown exception is
			// logged the same way.
			if (startService(new Intent(getApplicationContext(), FileManagerService.class)) == null) {
				Logger.error("FileManagerApplication", "startService Fails");
			}
		} catch (Exception e) {
			Logger.error("FileManagerApplication", "startService Fails");
		}
		ShortcutInitializer.init(getApplicationContext());
		SecBoxManager.getInstance().init(this);

	}

	public void initSystemFlags() {
		PackageInfo pi = null;
		try {
			pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the FLAG_SYSTEM bit decides the system config; the updated-system flag is only
		// logged.
		int flagSys = pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
		int flagSysUpd = pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		AppLogger.info("DialerApplication.initSysConfig", "flag_system: " + flagSys + ", flag_system_update: " + flagSysUpd, new Object[0]);
		if (flagSys != 0) {
			SystemConfig.setSystem(true);
		} else {
			SystemConfig.setSystem(false);
		}
	}

	/**
	 * Casts the shared instance kept by the base class.
	 */
	public static FileManagerApplication getFileManagerApplication() {
		return (FileManagerApplication)BaseApplication.instance;
	}
}
