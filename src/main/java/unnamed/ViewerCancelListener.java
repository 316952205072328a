/*
 * Dialog cancel handler: it clears the shared isLoading flag, which stops OfflineLoadTask at its
 * next check and silences any pending Resume* reports, then calls onCanceled.
 */
package unnamed;

import android.content.DialogInterface;

final class ViewerCancelListener implements DialogInterface.OnCancelListener {
	private OfflineArtworkListener listener;

	ViewerCancelListener(OfflineArtworkListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		OfflineArtworkManager.isLoading = false;
		this.listener.onCanceled();
	}
}
