/*
 * Touch listener that reschedules the activity's UI hide for 12 seconds (12 * 1000 ms) after each
 * touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.talvelix.activity.ArtworkActivity;

public final class IdleTimerTouchListener implements View.OnTouchListener {

    private ArtworkActivity activity;

    public IdleTimerTouchListener(ArtworkActivity activity) { this.activity = activity; }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        ArtworkActivity.scheduleHideUiFromActivity(activity, 12 * 1000);
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
	}
}
