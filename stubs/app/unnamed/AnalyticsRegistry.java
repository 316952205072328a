// Stand-in for the analytics SDK's singleton (GoogleAnalytics v4 shape); records nothing.
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class AnalyticsRegistry {

	private static AnalyticsRegistry instance;

	private AnalyticsRegistry() {
	}

	public static synchronized AnalyticsRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsRegistry();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
