/*
 * Dialog button listener whose click does nothing; the constructor ignores its owner argument.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissAccountDialogListener implements DialogInterface.OnClickListener {
	DismissAccountDialogListener(AccountDialogHost owner) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
