/*
 * Dialog button listener for the "Try Again" choice in GoogleAccountCallback's error dialog; a
 * click makes the owner's activity request the Google account again.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.AccountHelperActivity;

final class RetryGoogleAccountListener implements DialogInterface.OnClickListener {
	private GoogleAccountCallback owner;
	RetryGoogleAccountListener(GoogleAccountCallback owner) { this.owner = owner; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AccountHelperActivity.requestGoogleAccount(owner.activity);
	}
}
