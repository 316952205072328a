/*
 * Animation listener that ArtworkLoadHandler.onStart attaches to the slide-in of the comment
 * dialog's loader wrapper; when the animation starts, it makes the wrapper VISIBLE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class ShowOnSlideInListener implements Animation.AnimationListener {

	private ArtworkLoadHandler owner;

	ShowOnSlideInListener(ArtworkLoadHandler owner) { this.owner = owner; }

	@Override
	public final void onAnimationEnd(Animation animation) {}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		// If the comment dialog has closed since the load began, the wrapper's visibility is left
		// as it is.
		if (ArtworkActivity.getCommentDialog(owner.activity).isShowing()) {
			// Show the wrapper
			ArtworkActivity.getDialogLoaderWrapper(owner.activity).setVisibility(View.VISIBLE);
		}
	}

}
