/*
 * Posted to the UI thread after the header and info block are written; sets progress to 2, or does
 * nothing if its entry is gone.
 */
package unnamed;

import com.talvelix.app.Ngomik;

final class MarkDownloadStarted implements Runnable {
	private String dir;
	private String downloadFile;

	MarkDownloadStarted(ArtworkDownloadTask task, String dir, String downloadFile) {
		this.dir = dir;
		this.downloadFile = downloadFile;
	}

	@Override
	public final void run() {
		DownloadTask task = Ngomik.downloads.get(this.dir + this.downloadFile);
		if (task != null) {
			task.setProgress(2);
		}
	}
}
