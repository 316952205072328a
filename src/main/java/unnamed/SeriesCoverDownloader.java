/*
 * Runnable that hands its OfflineItem to the static OfflineListAdapter.loadCoverBitmap on
 * whichever thread runs it.
 */
package unnamed;

/**
 * Rebuilds the directory's series.png from an .nga file off the UI thread. The folder row above
 * uses it as its cover.
 */
final class SeriesCoverDownloader implements Runnable {
	private OfflineListAdapter adapter;
	private OfflineItem item;

	SeriesCoverDownloader(OfflineListAdapter adapter, OfflineItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void run() {
		OfflineListAdapter.loadCoverBitmap(this.item);
	}
}
