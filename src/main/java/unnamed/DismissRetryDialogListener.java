/*
 * Dialog button listener with an empty click handler; the owner passed to the constructor is
 * discarded.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissRetryDialogListener implements DialogInterface.OnClickListener {
	DismissRetryDialogListener(AccountDialogHost owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
