/*
 * Broadcast receiver that shows the intent's "message" extra as a long toast on the home
 * activity's application context. Around the toast it releases any wake lock left in the shared
 * WakeLockHolder field and acquires a new full wake lock that turns the screen on. It then
 * releases that lock and clears the field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.Toast;

import com.talvelix.activity.HomeActivity;

public final class MessageReceiver extends BroadcastReceiver {

	private HomeActivity homeActivity;
	public MessageReceiver(HomeActivity homeActivity) { 
		this.homeActivity = homeActivity; 
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        // getExtras returns null for an intent without extras, so this intent must carry a bundle.
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("message");

        Context applicationContext = homeActivity.getApplicationContext();

        if (WakeLockHolder.wakeLock != null) 
        	WakeLockHolder.wakeLock.release();

        PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
        // resets the user-activity timer on release, so the screen stays lit a little longer.
        WakeLockHolder.wakeLock = powerManager.newWakeLock(
                (PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE), "WakeLock");
        WakeLockHolder.wakeLock.acquire();

        Toast.makeText(homeActivity.getApplicationContext(), "New Message From Artvista : \n" + message, Toast.LENGTH_LONG).show();

        if (WakeLockHolder.wakeLock != null) 
        	WakeLockHolder.wakeLock.release();

        WakeLockHolder.wakeLock = null;
    }

}
