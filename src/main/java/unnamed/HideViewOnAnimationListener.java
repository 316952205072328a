/*
 * Animation listener that sets the activity's loader wrapper to GONE when the animation starts;
 * the end and repeat callbacks are empty.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

public final class HideViewOnAnimationListener implements Animation.AnimationListener {

	private ArtworkActivity activity;

    public HideViewOnAnimationListener(ArtworkActivity activity) { this.activity = activity; }

	@Override
	public final void onAnimationStart(Animation animation) { if (ArtworkActivity.getLoaderWrapper(activity) != null) ArtworkActivity.getLoaderWrapper(activity).setVisibility(View.GONE); }

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {}
}
