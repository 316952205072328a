/*
 * Runs on a background thread: it loads an OfflineItem's cover through
 * OfflineListAdapter.loadCoverBitmap and posts a ShowCoverBitmap to the row's cover view, so the
 * image is set on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Extracts the cover of an .nga file into name.png off the UI thread, then shows it in the row.
 */
final class CoverDownloader implements Runnable {
	private OfflineListAdapter adapter;
	private OfflineItem item;
	private OfflineViewHolder holder;

	CoverDownloader(OfflineListAdapter adapter, OfflineItem item, OfflineViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public final void run() {
		Bitmap cover = OfflineListAdapter.loadCoverBitmap(this.item);
		// A failed read leaves the placeholder
		if (cover != null) {
			// post queues the work on the view's UI thread.
			this.holder.cover.post(new ShowCoverBitmap(this.holder, cover));
		}
	}
}
