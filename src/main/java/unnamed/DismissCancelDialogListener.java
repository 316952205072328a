/*
 * Dialog button listener with an empty click handler; the owner passed in is discarded.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissCancelDialogListener implements DialogInterface.OnClickListener {
	DismissCancelDialogListener(AccountDialogHost owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
