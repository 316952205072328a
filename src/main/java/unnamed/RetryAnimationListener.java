/*
 * Animation callback for the retry path. It hides the failure banner when the slide-out starts and
 * reloads the page when it ends, so the new load begins only after the banner has left.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class RetryAnimationListener implements Animation.AnimationListener {

	/**
	 * Gives access to the fragment through the click listener's field.
	 */
	private RetryClickListener retryClick;

	RetryAnimationListener(RetryClickListener retryClick) {
		this.retryClick = retryClick;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.retryClick.fragment.loadPage();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.retryClick.fragment.connectionFailureView.setVisibility(View.GONE);
	}
}
