/*
 * Dialog button listener that does nothing on click; its Facebook callback argument goes unused.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissFacebookLoginListener implements DialogInterface.OnClickListener {
	DismissFacebookLoginListener(FacebookLoginCallback owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
