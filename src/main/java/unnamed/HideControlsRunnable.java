/*
 * Runnable whose only action is setUiVisible(false) on the given activity, so running it hides the
 * controls.
 */
package unnamed;

import com.talvelix.activity.ArtworkActivity;

public final class HideControlsRunnable implements Runnable {

	private ArtworkActivity activity;

    public HideControlsRunnable(ArtworkActivity activity) { this.activity = activity; }

	@Override
	public final void run() { activity.setUiVisible(false); }
}
