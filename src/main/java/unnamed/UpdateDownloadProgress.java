/*
 * UI-thread progress update for one download, looked up by dir plus file name in Ngomik.downloads.
 * Values over 100 are capped at 100, and a removed entry is ignored.
 */
package unnamed;

import com.talvelix.app.Ngomik;

final class UpdateDownloadProgress implements Runnable {
	private String dir;
	private String downloadFile;
	private int progress;

	UpdateDownloadProgress(ArtworkDownloadTask task, String dir, String downloadFile, int prog) {
		this.dir = dir;
		this.downloadFile = downloadFile;
		this.progress = prog;
	}

	@Override
	public final void run() {
		DownloadTask task = Ngomik.downloads.get(this.dir + this.downloadFile);
		if (task != null) {
			task.setProgress(this.progress <= 100 ? this.progress : 100);
		}
	}
}
