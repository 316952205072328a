/*
 * Close button on the connection-failure banner of ReadComicPageFragment. It plays a
 * slide-out-bottom animation on the banner, and CloseAnimationListener hides the banner when the
 * animation starts. No reload follows, unlike the retry button.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;

final class CloseClickListener implements View.OnClickListener {

	/**
	 * Package-visible so CloseAnimationListener can reach the banner.
	 */
	final ReadComicPageFragment fragment;

	CloseClickListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		try {
			Animation slideOutBottomAnimation = AnimationUtils.loadAnimation(
					this.fragment.context, R.anim.slide_out_bottom);
			this.fragment.connectionFailureView
					.setAnimation(slideOutBottomAnimation);

			slideOutBottomAnimation
					.setAnimationListener(new CloseAnimationListener(this));

			this.fragment.connectionFailureView
					.startAnimation(slideOutBottomAnimation);
		} catch (Exception e) {
			// If the animation cannot be loaded or started, the banner is simply hidden without
			// animating.
			this.fragment.connectionFailureView.setVisibility(View.GONE);
		}
	}
}
