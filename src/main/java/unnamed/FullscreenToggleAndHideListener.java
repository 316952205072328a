/*
 * Click listener that flips the activity's UI visibility based on the view pager's low-profile
 * flag, then cancels any pending automatic hide of the controls.
 */
package unnamed;

import android.view.View;

import com.talvelix.activity.ArtworkActivity;

public final class FullscreenToggleAndHideListener implements View.OnClickListener {

    private ArtworkActivity activity;

    public FullscreenToggleAndHideListener(ArtworkActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        // True is passed when the pager's low-profile bit is set and false when it is clear, so
        // each click inverts the current state.
        activity.setUiVisible((ArtworkActivity.getViewPager(activity).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
        // Remove automatic hiding of our control
        activity.handler.removeCallbacks(activity.hideUiRunnable);

	}

}
