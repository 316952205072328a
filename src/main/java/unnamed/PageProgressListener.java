/*
 * Turns download progress into the page loader's progress bar and text. The percentage is measured
 * against the fixed SOFT_LIMIT_PAGE_FILESIZE of 300,000 bytes, not against the reported total.
 */
package unnamed;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class PageProgressListener implements ImageLoadingProgressListener {

	private ReadComicPageFragment fragment;

	PageProgressListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressUpdate(String imageUri, View view, int currentLength, int total) {
		// Example: 150,000 bytes gives 0.5 * 100 = 50 percent; 400,000 bytes gives 133, which is
		// clamped to 100 below.
		int percentage = (int) ((currentLength / ReadComicPageFragment.SOFT_LIMIT_PAGE_FILESIZE) * 100);
		if (percentage > 100) {
			percentage = 100;
		}

		if (this.fragment.loaderProgress != null) {
			// Below 4 percent the bar stays indeterminate, from 4 to 99 it shows the value, and at
			// 100 it goes back to indeterminate while the image is processed.
			if (percentage < 4) {
				if (!this.fragment.loaderProgress.isIndeterminate()) {
					this.fragment.loaderProgress.setIndeterminate(true);
				}
			} else if (percentage < 100) {
				if (this.fragment.loaderProgress.isIndeterminate()) {
					this.fragment.loaderProgress.setIndeterminate(false);
				}

				this.fragment.loaderProgress.setProgress(percentage);
			} else if (percentage >= 100) {
				// set to be indeterminate
				if (!this.fragment.loaderProgress.isIndeterminate()) {
					this.fragment.loaderProgress.setIndeterminate(true);
				}
			}
		}

		// At 100 percent, which also covers files larger than the soft limit, the text changes to
		// an adjusting message in place of a percentage.
		if (this.fragment.loaderText != null) {
			if (percentage == 100) {
				this.fragment.loaderText.setText("adjusting image...");
			} else {
				this.fragment.loaderText.setText("loading page " + percentage
						+ "%");
			}
		}
	}

}
