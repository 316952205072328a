/*
 * Reports every touch event on the purchase screen to the host through onContentTouched(true).
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PurchaseTouchListener implements View.OnTouchListener {

	private ChapterPurchaseFragment fragment;

	PurchaseTouchListener(ChapterPurchaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The reference is cleared in onDetach, and any error from the host is swallowed so the
		// touch still goes through.
		try {
			if (this.fragment.chapterListener != null) {
				this.fragment.chapterListener.onContentTouched(true);
			}
		} catch (Exception e) {

		}

		// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
		return false;
	}
}
