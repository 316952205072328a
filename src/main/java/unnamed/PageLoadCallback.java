/*
 * Image-loader callbacks for one page download in ReadComicPageFragment. They keep the fragment's
 * loading flag in step with the download, which stops loadPage from starting a second request, and
 * switch between the loading overlay and the page image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class PageLoadCallback implements ImageLoadingListener {

	private ReadComicPageFragment fragment;

	PageLoadCallback(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// The overlay's spinner and text are shown and the image hidden until the bitmap arrives.
		this.fragment.loading = true;
		
		// show loading progress
		this.fragment.loaderWrapper.setVisibility(View.VISIBLE);
		this.fragment.loaderProgress.setVisibility(View.VISIBLE);
		this.fragment.loaderText.setVisibility(View.VISIBLE);

		this.fragment.pageImage.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		this.fragment.loading = false;
		
		this.fragment.loaderWrapper.setVisibility(View.GONE);
		this.fragment.pageImage.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.fragment.loading = false;
		
		// On failure the overlay stays up without spinner or text, the image view is shown again
		// and the error banner slides in with its retry button.
		this.fragment.loaderWrapper.setVisibility(View.VISIBLE);
		this.fragment.loaderProgress.setVisibility(View.GONE);
		this.fragment.loaderText.setVisibility(View.GONE);
		this.fragment.pageImage.setVisibility(View.VISIBLE);
		
		this.fragment.showConnectionError();
	}
	
	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		// A cancelled load only clears the flag, so the next loadPage can start again.
		this.fragment.loading = false;
	}
}
