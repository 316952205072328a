/*
 * Per-row progress hook that DownloadTask.setProgress calls with each new percentage; only
 * completion matters here.
 */
package unnamed;

/**
 * Follows the download shown in one row of the offline list. The bar itself is moved by
 * DownloadTask; at 100% the finished file is shown as an .nga.
 */
final class DownloadProgressListener {
	private OfflineListAdapter adapter;
	private OfflineItem item;

	DownloadProgressListener(OfflineListAdapter adapter, OfflineItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	final void onProgress(int progress) {
		if (progress >= 100) {
			// the .ngadownload file is already renamed when 100% is reported
			this.item.name = this.item.name.replace(".ngadownload", ".nga");
			this.adapter.notifyDataSetChanged();
		}
	}
}
