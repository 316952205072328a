package unnamed;

/**
 * Errors that stop an artwork download before it starts.
 */
public interface ArtworkCallback {
	/**
	 * The memory card is not available and writable.
	 */
	public void onStorageUnavailable();

	/**
	 * The artwork has no images to download.
	 */
	public void onChapterCorrupt();
}
