/*
 * Dialog button listener that does nothing on click; its owner argument goes unused.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissExitDialogListener implements DialogInterface.OnClickListener {
	DismissExitDialogListener(AccountDialogHost owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
