/*
 * Last UI-thread step of a successful download: it marks the entry 100, removes it from
 * Ngomik.downloads and shows a success toast.
 */
package unnamed;

import android.widget.Toast;

import com.talvelix.app.Ngomik;

final class FinishDownloadTask implements Runnable {
	private ArtworkDownloadTask task;
	private String dir;
	private String downloadFile;

	FinishDownloadTask(ArtworkDownloadTask task, String dir, String downloadFile) {
		this.task = task;
		this.dir = dir;
		this.downloadFile = downloadFile;
	}

	@Override
	public final void run() {
		DownloadTask dt = Ngomik.downloads.get(this.dir + this.downloadFile);
		if (dt != null)
			dt.setProgress(100);

		// The progress is set to 100 before removal, so any holder of the DownloadTask object
		// still sees it finished.
		Ngomik.downloads.remove(this.dir + this.downloadFile);
		
    	Toast.makeText(this.task.activity, "Artwork '" + this.task.artwork.title + "' had downloaded succesfully !", Toast.LENGTH_LONG).show();
	}
}
