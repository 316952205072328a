// Stand-in for the analytics tracker names (GoogleAnalytics v4 sample shape).
package unnamed;

public enum TrackerName {
	APP_TRACKER
}
