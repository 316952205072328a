// Stand-in for the GCM client library's GCMRegistrar: the registration id is made on the device, no GCM server is asked.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	/**
	 * Empty here; the library throws when the device or manifest cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString("regId", "");
	}

	public static void resetBackoff(Context context) {
	}

	// The new id reaches the app's GCMIntentService as GCM's registration reply would.
	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		getPreferences(context).edit().putString("regId", regId).commit();
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId)
				.setClassName(context, context.getPackageName() + ".service.GCMIntentService"));
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
