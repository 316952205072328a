/*
 * Dialog button listener for the Google account error dialog; a click finishes the activity held
 * by its GoogleAccountCallback owner.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {
	private GoogleAccountCallback owner;
	ExitAppListener(GoogleAccountCallback owner) { this.owner = owner; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
