/*
 * Try Again button for the error dialog raised by onFailure(String, Throwable). Clicking it calls
 * loadArtwork with the handler's comic id.
 */
package unnamed;

import android.content.DialogInterface;

final class ComicDetailRetryAfterFailureListener implements DialogInterface.OnClickListener {
	
	private ComicDetailHandler handler;
	
	ComicDetailRetryAfterFailureListener(ComicDetailHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.loadArtwork(this.handler.comicId);
	}
}
