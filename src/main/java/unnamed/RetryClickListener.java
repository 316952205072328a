/*
 * Retry button on the connection-failure banner. It slides the banner out and leaves the reload to
 * RetryAnimationListener, which calls loadPage once the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;

final class RetryClickListener implements View.OnClickListener {

	/**
	 * Package-visible so RetryAnimationListener can reach the fragment.
	 */
	final ReadComicPageFragment fragment;

	RetryClickListener(ReadComicPageFragment fragment) {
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
					.setAnimationListener(new RetryAnimationListener(this));

			this.fragment.connectionFailureView
					.startAnimation(slideOutBottomAnimation);
		} catch (Exception e) {
			// If the animation cannot run, the end callback would never fire, so the banner is
			// hidden and the page reloaded right away.
			this.fragment.connectionFailureView.setVisibility(View.GONE);

			this.fragment.loadPage();
		}
	}
}
