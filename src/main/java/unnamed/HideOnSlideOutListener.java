/*
 * Animation listener that ArtworkLoadHandler.onFinish attaches to the slide-out of the comment
 * dialog's loader wrapper; when the animation ends, it hides the wrapper.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class HideOnSlideOutListener implements Animation.AnimationListener {

	private ArtworkLoadHandler owner;

	HideOnSlideOutListener(ArtworkLoadHandler owner) { this.owner = owner; }

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The dialog may have closed while the animation ran; in that case the wrapper is left
		// untouched.
		if (ArtworkActivity.getCommentDialog(owner.activity).isShowing()) {
			ArtworkActivity.getDialogLoaderWrapper(owner.activity).setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}


}
