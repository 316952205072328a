/*
 * Dialog button listener whose click does nothing; the constructor ignores the Facebook callback
 * it is given.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissFacebookRetryListener implements DialogInterface.OnClickListener {
	DismissFacebookRetryListener(FacebookLoginCallback owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
