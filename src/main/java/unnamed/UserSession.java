/*
 * The constructor sets a static SharedPreferences, so every instance and the static getEditor
 * share one store. An instance must therefore be constructed before any other call. getUser
 * rebuilds a User field by field from the user_* keys, and saveUser writes the same keys back and
 * then notifies the static refreshListener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvelix.model.User;

/**
 * The signed-in user and the Google sign-in data, kept in one SharedPreferences file.
 */
public final class UserSession {

	public static UserRefreshListener refreshListener;

	private static SharedPreferences preferences;

	public UserSession(Context context) {
		// Each construction replaces the static store; calling getEditor before any instance
		// exists throws NullPointerException.
		preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	public final void setRefreshListener(UserRefreshListener listener) {
		refreshListener = listener;
	}

	public final String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	/**
	 * Never null: a blank user (a guest) when nothing is stored.
	 */
	public final User getUser() {
		User user = new User();
		user.id = preferences.getString("user_id", "");
		user.username = preferences.getString("user_username", "");
		// The email is read through setEmail, while saveUser writes the public email field
		// directly.
		user.setEmail(preferences.getString("user_email", ""));
		user.displayName = preferences.getString("user_name", "");
		user.avatar = preferences.getString("user_avatar", "");
		// The defaults give a guest cash "0" and mode "new".
		user.cash = preferences.getString("user_cash", "0");
		user.mode = preferences.getString("user_mode", "new");
		return user;
	}

	/**
	 * Stores the user, then lets the refresh listener reload it.
	 */
	public final void saveUser(User user) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("user_id", user.id);
		editor.putString("user_username", user.username);
		editor.putString("user_email", user.email);
		editor.putString("user_name", user.displayName);
		editor.putString("user_avatar", user.avatar);
		editor.putString("user_cash", user.cash);
		editor.putString("user_mode", user.mode);
		editor.commit();

		// The listener is optional; with none set, a save only commits.
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	public final String getUserId() {
		return preferences.getString("user_id", "");
	}

	public final void setGoogleAccessToken(String token) {
		getEditor().putString("google_access_token", token).commit();
	}

	/**
	 * The token the app API takes as "google_token" for the stored user.
	 */
	public final String getAuthToken() {
		return getUser().getGoogleToken();
	}
}
