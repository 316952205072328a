/*
 * Click listener for retrying after a comment load failure. It slides the failure layout out, and
 * SlideOutThenLoadAnimationListener then hides the layout and requests the next comment page using
 * the fields held here.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;

public final class SlideOutThenLoadClickListener implements View.OnClickListener {
	/**
	 * Both fields are read by SlideOutThenLoadAnimationListener through its owner reference.
	 */
	final ArtworkActivity activity;
	final String artworkId;

    public SlideOutThenLoadClickListener(ArtworkActivity activity, String artworkId) {
    	this.activity = activity;
    	this.artworkId = artworkId;
    }

	@Override
	public final void onClick(View v) {
		// If the animation cannot be loaded or started, the catch hides the layout and calls
		// loadComments directly, so the retry still happens without the animation.
		try {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            ArtworkActivity.getDialogFailureLayout(activity).setAnimation(animation);
            // Create a callback when the animation is done
            animation.setAnimationListener(new SlideOutThenLoadAnimationListener(this));
            // Run animation of error message layout and remove it after the animation
            ArtworkActivity.getDialogFailureLayout(activity).startAnimation(animation);
        } catch (Exception e) {
            ArtworkActivity.getDialogFailureLayout(activity).setVisibility(View.GONE);
            // Do reload
            ArtworkActivity.loadComments(activity, artworkId, ArtworkActivity.getCommentPage(activity) + 1, false);
        }
	}
}
