/*
 * Dialog button listener that repeats the login through the owner's account client, using its
 * stored account name and type.
 */
package unnamed;

import android.content.DialogInterface;

final class ReloginListener implements DialogInterface.OnClickListener {

	private AccountDialogHost owner;

	ReloginListener(AccountDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.accountClient.login(owner.accountName, owner.accountType);
	}
}
