/*
 * UI-thread report for a .ngadownload path. If the load is still active, it dismisses the dialog,
 * ends loading, and calls onStillDownloading when the path is a key in Ngomik.downloads, or
 * onCorrupt otherwise.
 */
package unnamed;

import com.talvelix.app.Ngomik;

final class ResumeNotifyDownloading implements Runnable {
	private OfflineLoadTask task;
	private String name;

	ResumeNotifyDownloading(OfflineLoadTask task, String name) {
		this.task = task;
		this.name = name;
	}

	@Override
	public final void run() {
		if (OfflineArtworkManager.isLoading) {
			// Stop
			task.progressDialog.dismiss();
			OfflineArtworkManager.isLoading = false;
			// Report
			if (Ngomik.downloads.containsKey(task.path)) {
				task.listener.onStillDownloading(this.name);	
			} else {
				task.listener.onCorrupt(task.path,this.name);
			}
		}
	}
}
