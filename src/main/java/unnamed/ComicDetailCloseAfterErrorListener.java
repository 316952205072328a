/*
 * Close button for the load-comic error dialog raised by onFailure(Throwable, JSONObject).
 * Clicking it finishes the handler's launcher activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ComicDetailCloseAfterErrorListener implements DialogInterface.OnClickListener {
	
	private ComicDetailHandler handler;
	
	ComicDetailCloseAfterErrorListener(ComicDetailHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
