package unnamed;

import com.talvelix.model.Artwork;

public interface OfflineArtworkListener {
	public void onCancelled();

	public void onLoaded(Artwork artwork);

	public void onLoading(String path);

	/**
	 * Notification after loading offline artwork with completed status.
	 */
	public void onFinished(Artwork artwork);

	public void onResume(String path,String downloadFile);

	public void onDownloadInProgress(String path);

	public void onFormatError(String path);

	public void onFailed(String path);
}
