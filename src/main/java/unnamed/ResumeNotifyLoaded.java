/*
 * Early UI-thread notice carrying the artwork details. It dismisses the dialog but leaves
 * isLoading true, so page copying and the finish report still go ahead.
 */
package unnamed;

import com.talvelix.model.Artwork;

final class ResumeNotifyLoaded implements Runnable {
	private OfflineLoadTask task;
	private Artwork artwork;

	ResumeNotifyLoaded(OfflineLoadTask task, Artwork artwork) {
		this.task = task;
		this.artwork = artwork;
	}

	@Override
	public final void run() {
		if (OfflineArtworkManager.isLoading) {
			// Stop
			this.task.progressDialog.dismiss();

			// Report
			this.task.listener.onLoaded(this.artwork);
		}
	}
}
