package unnamed;

/**
 * Forwards taps on the photo view with the same false flag as ContentClickListener.
 */
final class PhotoTapListener implements PhotoTapCallback {

	private ReadComicPageFragment fragment;

	PhotoTapListener(ReadComicPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPhotoTap() {
		if (this.fragment.chapterListener != null) {
			this.fragment.chapterListener.onContentTouched(false);
		}
	}

}
