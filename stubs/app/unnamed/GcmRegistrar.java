// Stand-in for the GCM client library's GCMRegistrar: the registration id is made on the device, no GCM server is asked.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GcmRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString("regId", "");
	}

	public static void resetBackoff(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		getPreferences(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
