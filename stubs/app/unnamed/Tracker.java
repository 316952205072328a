// Stand-in for the analytics SDK's Tracker; sends nothing.
package unnamed;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
