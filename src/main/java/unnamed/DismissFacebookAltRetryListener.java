/*
 * Dialog button listener with an empty click handler; the Facebook callback passed in is
 * discarded.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissFacebookAltRetryListener implements DialogInterface.OnClickListener {
	DismissFacebookAltRetryListener(FacebookLoginCallback owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
