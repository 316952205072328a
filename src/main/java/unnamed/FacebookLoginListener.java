/*
 * Dialog button listener that starts the Facebook login again on the owner's activity with the
 * Facebook id, access token and user name the owner was built with.
 */
package unnamed;

import android.content.DialogInterface;

final class FacebookLoginListener implements DialogInterface.OnClickListener {
	private FacebookLoginCallback owner;
	FacebookLoginListener(FacebookLoginCallback owner) { this.owner = owner; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.loginWithFacebook(owner.facebookId, owner.accessToken, owner.userName);
	}
}
