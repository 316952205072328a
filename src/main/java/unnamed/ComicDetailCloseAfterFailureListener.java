/*
 * Close button for the load-comic error dialog raised by onFailure(String, Throwable). Clicking it
 * finishes the handler's launcher activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ComicDetailCloseAfterFailureListener implements DialogInterface.OnClickListener {
	
	private ComicDetailHandler handler;
	
	ComicDetailCloseAfterFailureListener(ComicDetailHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
