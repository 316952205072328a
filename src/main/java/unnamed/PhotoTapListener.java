/*
 * Forwards taps on the zoomable page image to the host through onContentTouched(false), as
 * ContentClickListener does for the content area.
 */
package unnamed;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

	private ReadComicPageFragment fragment;

	PhotoTapListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onViewTap(View view, float x, float y) {
		// Null after the fragment detaches, so late taps are ignored.
		if (this.fragment.chapterListener != null) {
			this.fragment.chapterListener.onContentTouched(false);
		}
	}

}
