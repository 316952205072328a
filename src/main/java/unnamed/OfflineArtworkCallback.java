/*
 * Listener for an attempt, started from the launcher, to open an offline artwork. When ready with
 * an artwork, it sends a copy to the artwork screen under the "comic_offline" extra and finishes
 * the launcher. When ready with null, it shows a dialog instead. The cancel, not-found, corrupt,
 * still-downloading, unauthorized and read-failure cases each show a long toast and then finish
 * the launcher. onLoaded does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.model.Artwork;

public final class OfflineArtworkCallback implements OfflineArtworkListener {

	private LauncherActivity activity;	
	
	public OfflineArtworkCallback(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCanceled() {
		// The toast is shown on the launcher just before it finishes. A LENGTH_LONG toast stays
		// visible after the activity is gone.
		Toast.makeText(this.activity, "Viewing offline artwork canceled!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}

	@Override
	public final void onLoaded(Artwork offlineComic) {
        
		
	}

	@Override
	public final void onNotFound(String comicDecodedPath) {
		Toast.makeText(this.activity, "Offline artwork file not found!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}

	@Override
	public final void onCorrupt(String comicDecodedPath, String name) {
		Toast.makeText(this.activity, "Offline artwork file corrupt!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}

	@Override
	public final void onReady(Artwork artwork) {
		if (artwork != null) {
			// The viewer receives a new Artwork built from the one passed in, not the same object.
			Artwork offlineArtwork = new Artwork(artwork);
            Intent artworkViewIntent = new Intent(this.activity, ArtworkActivity.class);
            // Passing an Artwork as an intent extra requires the Artwork class to be Serializable
            // or Parcelable.
            artworkViewIntent.putExtra("comic_offline", offlineArtwork);
            this.activity.startActivity(artworkViewIntent);
		}
		else {
			// A null artwork shows an info dialog with no buttons instead of opening the viewer; the
			// launcher closes when the dialog is cancelled.
			new AlertDialog.Builder(this.activity)
            .setTitle("View Offline Artwork")
            .setMessage("Error when viewing !")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setOnCancelListener(new FinishOnCancelListener(this.activity))
            .show();
			// Returning here skips the finish call below, so the launcher stays open behind the
			// dialog.
			return;
		}
		
		// The launcher closes right after the handoff.
		this.activity.finish();
	}

	@Override
	public final void onStillDownloading(String name) {
		Toast.makeText(this.activity, "Still downloading offline artwork file!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}

	@Override
	public final void onUnauthorized(String comicPath) {
		Toast.makeText(this.activity, "This is premium artwork and you are not authorized to view this!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}


	@Override
	public final void onReadFailed(String comicPath) {
		Toast.makeText(this.activity, "Failed to read offline artwork file!", Toast.LENGTH_LONG).show();
		this.activity.finish();
	}
}
