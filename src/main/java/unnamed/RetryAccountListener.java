/*
 * Dialog button listener that retries login on the owner's account client, passing the same
 * account name and type the owner holds.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryAccountListener implements DialogInterface.OnClickListener {

	private AccountDialogHost owner;

	RetryAccountListener(AccountDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.accountClient.login(owner.accountName, owner.accountType);
	}
}
