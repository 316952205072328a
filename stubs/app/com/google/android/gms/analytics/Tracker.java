// Stand-in for the Google Analytics SDK's Tracker; sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
