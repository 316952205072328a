/*
 * Try Again button for the error dialog raised by the status-code onFailure. Clicking it reloads
 * the handler's comic through loadArtwork.
 */
package unnamed;

import android.content.DialogInterface;

final class ComicDetailRetryListener implements DialogInterface.OnClickListener {
	
	private ComicDetailHandler handler;
	
	ComicDetailRetryListener(ComicDetailHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.loadArtwork(this.handler.comicId);
	}
}
