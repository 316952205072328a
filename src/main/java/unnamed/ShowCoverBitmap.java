/*
 * Runnable that puts a given bitmap into an offline row's cover view when it runs; ImageView
 * changes belong on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

final class ShowCoverBitmap implements Runnable {
	private OfflineViewHolder holder;
	private Bitmap cover;

	ShowCoverBitmap(OfflineViewHolder holder, Bitmap cover) {
		this.holder = holder;
		this.cover = cover;
	}

	@Override
	public final void run() {
		this.holder.cover.setImageBitmap(this.cover);
	}
}
