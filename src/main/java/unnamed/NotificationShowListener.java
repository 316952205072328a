/*
 * Animation callback for the connection-failure banner sliding in. It makes the banner visible
 * when the animation starts, since the fragment keeps the banner GONE until an error occurs.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class NotificationShowListener implements Animation.AnimationListener {

	private ReadComicPageFragment fragment;

	NotificationShowListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		fragment.connectionFailureView.setVisibility(View.VISIBLE);
	}
}
