/*
 * onCreate fills the static session, user, settings, image-loader options, storage flags and local
 * store before any screen runs, so screens and download threads read them as globals. Analytics
 * trackers are created on first request and cached by name. reportError turns a server error body
 * into an alert.
 */
package com.talvelix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talvelix.model.ArtworkImages;
import com.talvelix.model.User;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DownloadConfig;
import unnamed.DownloadTask;
import unnamed.LocalStore;
import unnamed.TrackerName;
import unnamed.UserSession;

/**
 * The application: holds the session, the signed-in user, the settings and the state shared by the
 * screens and the download threads.
 */
public class Ngomik extends Application {

	private static final String TRACKING_ID = "YOUR_TRACKING_ID";

	public static UserSession userSession;
	public static User currentUser;
	public static AppSettings appSettings;
	// Running downloads keyed by the full path of their .ngadownload file; written from download threads.
	public static Map<String, DownloadTask> downloads = new ConcurrentHashMap<String, DownloadTask>();
	// Pages of the artwork being read offline.
	public static ArtworkImages[] cachedImages;
	public static DisplayImageOptions displayOptions;
	public static LocalStore localStore;
	// Downloads need external storage both available and writable.
	public static boolean isStorageAvailable;
	public static boolean isStorageWritable;
	public static String authToken;

	private Map<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();

		// The session must exist before currentUser, which is read from it.
		userSession = new UserSession(this);
		currentUser = userSession.getUser();
		appSettings = new AppSettings(this);

		// The disk cache is what lets the image loader report page progress.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Initialised once for the whole process, with displayOptions as the default for every
		// display call.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayOptions).build());

		String state = Environment.getExternalStorageState();
		// Example: a read-only mount gives available true and writable false, so the two flags can
		// differ.
		isStorageAvailable = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		isStorageWritable = Environment.MEDIA_MOUNTED.equals(state);

		localStore = new LocalStore(this, new DownloadConfig());
	}

	/**
	 * synchronized so two threads asking for the same name share one tracker instead of creating
	 * two.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			// Every name uses the same tracking id; the name only separates the cached instances.
			trackers.put(name, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
		}
		return trackers.get(name);
	}

	/**
	 * Shows the server's "error" text of a failed request.
	 */
	public static void reportError(Activity activity, String title, JSONObject errorResponse) {
		String message = "Error when connecting to server!";
		// A null errorResponse, or one without an error string, keeps the default message, because
		// any exception is caught.
		try {
			message = errorResponse.getString("error");
		} catch (Exception e) {
		}

		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
	}
}
