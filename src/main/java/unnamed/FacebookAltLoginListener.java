/*
 * Dialog button listener that repeats the Facebook login on the owner's activity, using the same
 * Facebook id, access token and user name the owner kept.
 */
package unnamed;

import android.content.DialogInterface;

final class FacebookAltLoginListener implements DialogInterface.OnClickListener {
	private FacebookLoginCallback owner;

	FacebookAltLoginListener(FacebookLoginCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.loginWithFacebook(owner.facebookId, owner.accessToken, owner.userName);
	}
}
