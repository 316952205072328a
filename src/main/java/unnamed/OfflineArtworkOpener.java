/*
 * Turns two failure reports into alert dialogs titled for resuming a download. The message names
 * the artwork's title, or N/A when no artwork was given.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.talvelix.model.Artwork;

final class OfflineArtworkOpener implements ArtworkCallback {
	private Activity activity;
	private Artwork artwork;

	OfflineArtworkOpener(Activity activity, Artwork artwork) {
		this.activity = activity;
		this.artwork = artwork;
	}

	@Override
	public final void onStorageUnavailable() {
		// The dialog sets only a title, message and icon, with no buttons.
		new AlertDialog.Builder(this.activity).setTitle("Resume Download Artwork")
				.setMessage("Error when resume download artwork '" + (this.artwork != null ? this.artwork.title : "N/A") + "' because your memory card not available and writable !").setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	@Override
	public final void onChapterCorrupt() {
		new AlertDialog.Builder(this.activity).setTitle("Resume Download Artwork")
				.setMessage("Error when resume download artwork '" + (this.artwork != null ? this.artwork.title : "N/A") + "' because corrupted artwork !").setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}
}
