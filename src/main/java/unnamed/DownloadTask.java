/*
 * Holds a download's percentage and forwards each update to whatever progress bar and listener a
 * row has bound; both may be null while no row shows the download.
 */
package unnamed;

import android.widget.ProgressBar;

/**
 * One running artwork download, kept in Ngomik.downloads under the path of its .ngadownload file.
 * The offline list binds a row's progress bar and listener to it.
 */
public final class DownloadTask {
	final String path;
	public int progress = 0;
	public ProgressBar progressBar;
	public DownloadProgressListener listener;

	public DownloadTask(String path) {
		this.path = path;
	}

	/**
	 * Called on the UI thread with the new percentage.
	 */
	public final void setProgress(int progress) {
		// Stored first, so a row that binds later can start from the current value.
		this.progress = progress;
		if (this.progressBar != null) {
			this.progressBar.setProgress(progress);
		}
		if (this.listener != null) {
			this.listener.onProgress(progress);
		}
	}
}
