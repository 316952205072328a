/*
 * Long toast naming the artwork, posted once the download file has been created and registered.
 */
package unnamed;

import android.widget.Toast;

final class ShowStartToast implements Runnable {
	private ArtworkDownloadTask task;

	ShowStartToast(ArtworkDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(this.task.activity, "Begin to download artwork '" + this.task.artwork.title + "' ...", Toast.LENGTH_LONG).show();
	}
}
