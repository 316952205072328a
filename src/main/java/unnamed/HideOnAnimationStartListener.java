/*
 * Animation listener for the slide-out started by SlideOutHideClickListener; it sets the
 * activity's dialog failure layout to GONE as soon as the animation starts, while the end and
 * repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class HideOnAnimationStartListener implements Animation.AnimationListener {

    private SlideOutHideClickListener owner;

    HideOnAnimationStartListener(SlideOutHideClickListener owner) { this.owner = owner; }

	@Override
	public final void onAnimationStart(Animation animation) {
		// The hide happens at the start, not the end, so the layout is already GONE while the
		// animation plays.
		ArtworkActivity.getDialogFailureLayout(owner.activity).setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {}

}
