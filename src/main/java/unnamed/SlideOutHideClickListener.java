/*
 * Click listener that dismisses the comment dialog's failure layout. It loads the slide-out-bottom
 * animation, attaches a listener that sets the layout to GONE when the animation starts, and runs
 * it on the layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;

public final class SlideOutHideClickListener implements View.OnClickListener {

    /**
     * HideOnAnimationStartListener reads this field through its owner reference.
     */
    final ArtworkActivity activity;

    public SlideOutHideClickListener(ArtworkActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v) {
		// If loading or starting the animation throws, the catch hides the layout at once, so the
		// click still takes effect.
		try {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            ArtworkActivity.getDialogFailureLayout(activity).setAnimation(animation);
            // Create a callback when the animation is done
            animation.setAnimationListener(new HideOnAnimationStartListener(this));
            // Run animation of error message layout and remove it after the animation
            ArtworkActivity.getDialogFailureLayout(activity).startAnimation(animation);
        } catch (Exception e) {
            ArtworkActivity.getDialogFailureLayout(activity).setVisibility(View.GONE);
        }
	}
}
