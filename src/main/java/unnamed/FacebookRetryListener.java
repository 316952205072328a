/*
 * Dialog button listener that calls loginWithFacebook on the owner's activity again, reusing the
 * owner's stored Facebook id, access token and user name.
 */
package unnamed;

import android.content.DialogInterface;

final class FacebookRetryListener implements DialogInterface.OnClickListener {
	private FacebookLoginCallback owner;
	FacebookRetryListener(FacebookLoginCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.loginWithFacebook(owner.facebookId, owner.accessToken, owner.userName);
	}
}
