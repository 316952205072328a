/*
 * Dialog button listener that calls login on the owner's account client again with the owner's
 * stored account name and type.
 */
package unnamed;

import android.content.DialogInterface;

final class ReconnectListener implements DialogInterface.OnClickListener {

	private AccountDialogHost owner;

	ReconnectListener(AccountDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.accountClient.login(owner.accountName, owner.accountType);
	}
}
