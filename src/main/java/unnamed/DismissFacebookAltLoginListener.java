/*
 * Dialog button listener whose click does nothing; the constructor ignores the Facebook callback
 * it receives.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissFacebookAltLoginListener implements DialogInterface.OnClickListener {
	DismissFacebookAltLoginListener(FacebookLoginCallback owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
