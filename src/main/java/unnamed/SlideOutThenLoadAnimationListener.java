/*
 * Animation listener for the failure layout's slide-out started by SlideOutThenLoadClickListener.
 * The layout goes GONE when the animation starts, and when it ends, comments are requested for the
 * owner's artwork.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class SlideOutThenLoadAnimationListener implements Animation.AnimationListener {

    private SlideOutThenLoadClickListener owner;

    SlideOutThenLoadAnimationListener(SlideOutThenLoadClickListener owner) { this.owner = owner; }

	@Override
	public final void onAnimationStart(Animation animation) {
		ArtworkActivity.getDialogFailureLayout(owner.activity).setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The request waits until the animation ends; e.g. a failed load of page 3 has stepped the
		// page back to 2, so this asks for page 3 again.
		ArtworkActivity.loadComments(owner.activity, owner.artworkId, ArtworkActivity.getCommentPage(owner.activity) + 1, false);
	}
}
