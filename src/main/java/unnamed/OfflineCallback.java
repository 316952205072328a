/*
 * Failure outcomes reported by an offline resume attempt, with one method per case, so a caller
 * reacts to each separately.
 */
package unnamed;

/**
 * Outcome of re-reading an offline artwork file to resume its download.
 */
public interface OfflineCallback {
	/**
	 * The header can not be read or holds no images.
	 */
	public void onInvalidFile();

	/**
	 * The file belongs to another user or has expired.
	 */
	public void onAccessDenied();

	public void onFileNotFound();
}
