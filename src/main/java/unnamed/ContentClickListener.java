/*
 * Forwards taps on the page's content area to the host through onContentTouched(false), passing
 * false as PhotoTapListener does.
 */
package unnamed;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {

	private ReadComicPageFragment fragment;

	ContentClickListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The reference is cleared in onDetach, so a late tap does nothing.
		if (this.fragment.chapterListener != null) {
			this.fragment.chapterListener.onContentTouched(false);
		}
	}
}
