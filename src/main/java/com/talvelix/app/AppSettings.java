/*
 * Typed getters and setters over the default SharedPreferences for a few flags, an ad counter and
 * per-artwork notification marks; isLoggedIn reads Ngomik.currentUser rather than preferences.
 */
package com.talvelix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and flags, kept in the default SharedPreferences.
 */
public final class AppSettings {

	public SharedPreferences preferences;

	public AppSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final boolean isGcmRegistered() {
		return preferences.getBoolean("gcm_registered_newest", false);
	}

	public final boolean isExtraViewHidden() {
		return preferences.getBoolean("hide_extra_view", false);
	}

	public final boolean isPreloadEnabled() {
		// Defaults to true, unlike the other flags, so preloading stays on until false is stored.
		return preferences.getBoolean("preload_pages", true);
	}

	public final int getAdCounter() {
		return preferences.getInt("ad_counter", 0);
	}

	public final void setAdCounter(int counter) {
		// commit writes to disk before it returns.
		preferences.edit().putInt("ad_counter", counter).commit();
	}

	/**
	 * True once a push for this artwork has been shown.
	 */
	public final boolean isArtworkNotified(String artworkId) {
		// One key per artwork id, for example artwork_notified_42.
		return preferences.getBoolean("artwork_notified_" + artworkId, false);
	}

	public final void markArtworkNotified(String artworkId) {
		preferences.edit().putBoolean("artwork_notified_" + artworkId, true).commit();
	}

	public final boolean isLoggedIn() {
		return Ngomik.currentUser != null && !Ngomik.currentUser.isGuest();
	}
}
