/*
 * Animation callback for the connection-failure banner closing; it hides the banner as soon as the
 * slide-out starts.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class CloseAnimationListener implements Animation.AnimationListener {

	/**
	 * Gives access to the fragment whose banner is animating.
	 */
	private CloseClickListener closeClick;

	CloseAnimationListener(CloseClickListener closeClick) {
		this.closeClick = closeClick;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.closeClick.fragment.connectionFailureView.setVisibility(View.GONE);
	}
}
