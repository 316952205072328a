// Stand-in for the mobile ads SDK's internal logger.
package unnamed;

import android.util.Log;

public final class AdLogger {

	public static void warn(String message, Throwable t) {
		Log.w("Ads", message, t);
	}
}
