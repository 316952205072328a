/*
 * UI-thread report for a file owned by another user: while loading is active, it closes the
 * dialog, ends loading and calls onUnauthorized.
 */
package unnamed;

final class ResumeNotifyFormatError implements Runnable {
	private OfflineLoadTask task;

	ResumeNotifyFormatError(OfflineLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (OfflineArtworkManager.isLoading) {
			// Stop
			task.progressDialog.dismiss();
			OfflineArtworkManager.isLoading = false;
			
			// Report
			task.listener.onUnauthorized(task.path);
		}
	}
}
