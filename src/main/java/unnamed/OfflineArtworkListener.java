/*
 * Outcomes of opening an offline artwork. OfflineLoadTask's notifier runnables call these on the
 * UI thread, and ViewerCancelListener calls onCanceled.
 */
package unnamed;

import com.talvelix.model.Artwork;

public interface OfflineArtworkListener {
	public void onCanceled();

	public void onLoaded(Artwork artwork);

	public void onNotFound(String path);

	/**
	 * Notification after loading offline artwork with completed status.
	 */
	public void onReady(Artwork artwork);

	/**
	 * Called for a .ngadownload path that is not a key in Ngomik.downloads.
	 */
	public void onCorrupt(String path,String name);

	public void onStillDownloading(String name);

	/**
	 * Called when the stored owner id does not match the session user.
	 */
	public void onUnauthorized(String path);

	public void onReadFailed(String path);
}
