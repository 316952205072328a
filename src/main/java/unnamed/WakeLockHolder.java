package unnamed;

import android.os.PowerManager;

/**
 * Holds the wake lock MessageReceiver keeps while it shows a pushed message.
 */
public final class WakeLockHolder {
	public static PowerManager.WakeLock wakeLock;
}
