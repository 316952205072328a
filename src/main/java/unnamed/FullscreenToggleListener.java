/*
 * Click listener that passes true to setUiVisible when the view pager carries the low-profile flag
 * and false otherwise; unlike the hide-cancelling variant, it leaves any scheduled hide in place.
 */
package unnamed;

import android.view.View;

import com.talvelix.activity.ArtworkActivity;

public final class FullscreenToggleListener implements View.OnClickListener {

    private ArtworkActivity activity;

    public FullscreenToggleListener(ArtworkActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v) {
		activity.setUiVisible((ArtworkActivity.getViewPager(activity).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
	}
}
