/*
 * Enum keying the analytics trackers; the app-wide tracker is the only one.
 */
package unnamed;

/**
 * The app's analytics trackers, one tracker a name.
 */
public enum TrackerName {
	APP_TRACKER
}
