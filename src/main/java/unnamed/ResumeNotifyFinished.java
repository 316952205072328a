/*
 * UI-thread completion report that acts only while loading is active. The dialog is dismissed here
 * only when ResumeNotifyLoaded has not already done it; then loading ends and onReady fires.
 */
package unnamed;

import com.talvelix.model.Artwork;

final class ResumeNotifyFinished implements Runnable {
	private OfflineLoadTask task;
	private Artwork artwork;

	ResumeNotifyFinished(OfflineLoadTask task, Artwork artwork) {
		this.task = task;
		this.artwork = artwork;
	}

	@Override
	public final void run() {
		if (OfflineArtworkManager.isLoading) {
			// Stop
			if(!this.task.notifyLoaded)
				this.task.progressDialog.dismiss();

			OfflineArtworkManager.isLoading = false;
			
			// Report
			this.task.listener.onReady(this.artwork);
		}
	}
}
