/*
 * Sets up process-wide state when the app process starts and keeps it in public static fields that
 * other screens read directly. onCreate records the screen size, package name and version. It
 * reads the server base URL and the tribe message count from PrefsStore, registers two
 * dictionaries, builds the Session and schedules PollingService on a repeating alarm. The fields
 * are plain statics; instance stays null until onCreate runs.
 */
package com.ixraren.jixue.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.ixraren.jixue.cache.DictionaryCache;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dict.CityDict;
import com.ixraren.jixue.dict.GradeDict;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.manager.ForegroundState;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.parser.Models;
import com.ixraren.jixue.service.PollingService;

/**
 * The application: shared state that every screen reads, restored at start from the preferences.
 */
public class TupoApplication extends Application {
	public static TupoApplication instance;
	public static Session session;
	/** Only gates printStackTrace. */
	public static boolean isTestMode;
	/** 1 = student, 2 = teacher: this app is the teacher's. */
	public static int userType = 2;
	public static LocalBroadcastManager localBroadcastManager;
	public static int screenWidth;
	public static int screenHeight;
	public static String versionName;
	public static int versionCode;
	public static String packageName;
	/** The login path that succeeded: LoginActivity.STATE_*. */
	public static int loginState;
	public static int tribeMsgCount;
	/** Upgrade information from the server, null until asked. */
	public static Models.ListState upgradeInfo;
	/** How often PollingService is started; it syncs each time in the foreground, every 8th time in the background. */
	public static final long POLL_INTERVAL = 5000;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Removing the callbacks first means the single ForegroundState instance is registered at
		// most once.
		unregisterActivityLifecycleCallbacks(ForegroundState.getInstance());
		registerActivityLifecycleCallbacks(ForegroundState.getInstance());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		packageName = getPackageName();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception e) {
			versionName = "";
		}
		CacheUtils.init(this);
		PrefsStore prefs = PrefsStore.getInstance();
		String server = prefs.getString("serverip", "");
		// A missing or empty "serverip" preference leaves the default base URL of ApiUrls in
		// place.
		if (server.length() > 0) {
			ApiUrls.setBaseUrl(server);
		}
		tribeMsgCount = prefs.getInt("tribe_msg_num", 0);
		// The dictionaries are stored under the keys "grade" and "city", the keys DictionaryCache
		// lookups must use to find them.
		DictionaryCache.getInstance().put("grade", new GradeDict());
		DictionaryCache.getInstance().put("city", new CityDict());
		// The Session is built and refreshed only after the base URL and the dictionaries are set
		// up.
		session = new Session();
		session.refresh();
		// Request code 0 with the same Intent gives a matching PendingIntent on every start, and
		// AlarmManager cancels an alarm set for a matching PendingIntent before setting the new
		// one, so relaunches do not stack alarms. ELAPSED_REALTIME counts from boot and does not
		// wake a sleeping device; the first start is due at once, then every 5000 ms, though
		// recent Android versions treat repeating alarms as inexact and may delay them.
		PendingIntent polling = PendingIntent.getService(this, 0, new Intent(this, PollingService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
				android.os.SystemClock.elapsedRealtime(), POLL_INTERVAL, polling);
	}
}
