/*
 * register and unregister both post the registration id and the current user's Google token
 * through ApiClient; they differ only in the endpoint and in the flag given to
 * RegistrationHandler. The handler keeps the application context, which outlives any activity that
 * started the request. It then writes GCMRegistrar's preferences and broadcasts a message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.talvelix.app.Ngomik;

import org.json.JSONObject;

/**
 * Tells the app server about the device's GCM registration id, and marks in the GCM preferences
 * whether (and until when) the server knows it.
 */
public final class ServerRegistrar {

	// How long a registration on the server counts, as in the GCM client library.
	private static final long REGISTRATION_LIFESPAN = 7L * 24 * 60 * 60 * 1000;

	public static void register(Context context, String regId) {
		send(context, "https://api.gallery.example/v1/users/gcm/register", regId, true);
	}

	public static void unregister(Context context, String regId) {
		send(context, "https://api.gallery.example/v1/users/gcm/unregister", regId, false);
	}

	private static void send(Context context, String url, String regId, boolean register) {
		RequestParams params = new RequestParams();
		params.put("reg_id", regId);
		// If getGoogleToken returns null, params.put leaves google_token out of the request.
		params.put("google_token", Ngomik.currentUser.getGoogleToken());
		ApiClient.post(url, params, new RegistrationHandler(context.getApplicationContext(), register));
	}

	/**
	 * On status 1 marks "onServer" and its expiry, and shows the outcome through the
	 * DISPLAY_MESSAGE broadcast. Failures leave the marks as they were.
	 */
	private static final class RegistrationHandler extends JsonResponseHandler {
		private Context context;
		private boolean register;

		RegistrationHandler(Context context, boolean register) {
			this.context = context;
			this.register = register;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// optInt yields 0 for a missing or non-numeric status, so anything but an explicit 1
			// returns before the preferences are touched.
			if (response.optInt("status") != 1)
				return;

			SharedPreferences.Editor editor = GCMRegistrar.getPreferences(context).edit();
			editor.putBoolean("onServer", register);
			// The expiry is now plus 604,800,000 ms (seven days), and it is written for unregister
			// as well.
			editor.putLong("onServerExpirationTime", System.currentTimeMillis() + REGISTRATION_LIFESPAN);
			editor.commit();

			Intent intent = new Intent("com.talvelix.util.pushnotification.DISPLAY_MESSAGE");
			intent.putExtra("message", register ? "Device registered on server." : "Device unregistered from server.");
			context.sendBroadcast(intent);
		}
	}
}
