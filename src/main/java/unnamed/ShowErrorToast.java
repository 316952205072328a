/*
 * Shows a prepared download error as a long toast; ArtworkDownloadTask posts it to the UI thread
 * from its catch block.
 */
package unnamed;

import android.widget.Toast;

final class ShowErrorToast implements Runnable {
	private ArtworkDownloadTask task;
	private String message;

	ShowErrorToast(ArtworkDownloadTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public final void run() {
		  Toast.makeText(task.activity, message, Toast.LENGTH_LONG).show();	    
	}
}
