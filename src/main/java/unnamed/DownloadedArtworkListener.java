package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.model.Artwork;

/**
 * Reacts to opening a file from the Offline Artwork list. An abandoned .ngadownload restarts its
 * download; every other failure shows a toast and leaves the list open.
 */
public final class DownloadedArtworkListener implements OfflineArtworkListener, OfflineCallback {

	private Activity activity;

	public DownloadedArtworkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCanceled() {
		Toast.makeText(this.activity, "Viewing offline artwork canceled!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onLoaded(Artwork artwork) {

	}

	@Override
	public final void onNotFound(String path) {
		Toast.makeText(this.activity, "Offline artwork file not found!", Toast.LENGTH_LONG).show();
	}

	/**
	 * The file is a partial download that no task is writing any more: download it again.
	 */
	@Override
	public final void onCorrupt(String path, String name) {
		OfflineArtworkManager.loadOfflineArtwork(this.activity, path, this);
	}

	@Override
	public final void onReady(Artwork artwork) {
		// The pages are in Ngomik.cachedImages; the viewer opens in offline mode.
		Intent artworkViewIntent = new Intent(this.activity, ArtworkActivity.class);
		artworkViewIntent.putExtra("comic_offline", new Artwork(artwork));
		this.activity.startActivity(artworkViewIntent);
	}

	@Override
	public final void onStillDownloading(String name) {
		Toast.makeText(this.activity, "Still downloading offline artwork file!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onUnauthorized(String path) {
		Toast.makeText(this.activity, "This is premium artwork and you are not authorized to view this!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onReadFailed(String path) {
		Toast.makeText(this.activity, "Failed to read offline artwork file!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onInvalidFile() {
		Toast.makeText(this.activity, "Offline artwork file corrupt! Can not resume the download.", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onAccessDenied() {
		Toast.makeText(this.activity, "You are not authorized to resume downloading this artwork!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onFileNotFound() {
		Toast.makeText(this.activity, "Offline artwork file not found!", Toast.LENGTH_LONG).show();
	}
}
