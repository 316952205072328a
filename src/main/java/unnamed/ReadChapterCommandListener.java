/*
 * Callbacks from a reading page to the activity hosting it, plus a query of the host's offline
 * image state.
 */
package unnamed;

/**
 * Commands a reading page sends to its host activity.
 */
public interface ReadChapterCommandListener {

	/**
	 * The page content was tapped; the host toggles its controls.
	 */
	void onContentTouched(boolean isVisible);

	void scrollToPageOne(int passedPage);

	boolean isOfflineImagesLoaded();
}
