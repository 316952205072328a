/*
 * Close button for the error dialog raised by the status-code onFailure. Clicking it finishes the
 * handler's launcher activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ComicDetailCloseListener implements DialogInterface.OnClickListener {
	
	private ComicDetailHandler handler;
	
	ComicDetailCloseListener(ComicDetailHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
