/*
 * Animation listener that makes the activity's dialog failure layout VISIBLE as soon as the
 * animation starts; the end and repeat callbacks are empty.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

public final class ShowOnAnimationStartListener implements Animation.AnimationListener {

	private ArtworkActivity activity;

	public ShowOnAnimationStartListener(ArtworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Visibility is set at the start, not the end, so the animation plays on a view that is
		// already visible.
		ArtworkActivity.getDialogFailureLayout(activity).setVisibility(View.VISIBLE);
	}
	
}
