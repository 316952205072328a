/*
 * UI-thread failure report: unless loading was canceled, it dismisses the dialog, clears isLoading
 * and calls onReadFailed with the path.
 */
package unnamed;

final class ResumeNotifyFailed implements Runnable {
	private OfflineLoadTask task;

	ResumeNotifyFailed(OfflineLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (OfflineArtworkManager.isLoading) {
			// Stop
			task.progressDialog.dismiss();
			OfflineArtworkManager.isLoading = false;
			
			// Report
			task.listener.onReadFailed(task.path);
		}
	}
}
