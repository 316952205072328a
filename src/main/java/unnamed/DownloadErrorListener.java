/*
 * Artwork callback that turns chapter download errors into alert dialogs on the artwork activity.
 * One alert covers missing or unwritable storage and names the artwork; the other covers a corrupt
 * chapter.
 */
package unnamed;

import com.talvelix.activity.ArtworkActivity;

public final class DownloadErrorListener implements ArtworkCallback 
{
	private ArtworkActivity activity;
	
	public DownloadErrorListener(ArtworkActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onStorageUnavailable() 
	{
		// Falls back to "N/A" when the activity holds no artwork.
		String title = (ArtworkActivity.getArtwork(activity) != null) ? ArtworkActivity.getArtwork(activity).title : "N/A";
		activity.showAlert("Download Comic Chapter", new StringBuilder("Error when download comic chapter '").append(title).append("' because your memory card not available and writable !").toString());
	}

	@Override
	public void onChapterCorrupt() 
	{
		activity.showAlert("Download Comic Chapter", "Comic chapter corrupted ! Try again later.");
	}
}
