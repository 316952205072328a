/*
 * Dialog button listener that retries the Facebook login through the owner's activity, passing the
 * id, access token and user name stored on the FacebookLoginCallback.
 */
package unnamed;

import android.content.DialogInterface;

final class FacebookAltRetryListener implements DialogInterface.OnClickListener {
	private FacebookLoginCallback owner;
	FacebookAltRetryListener(FacebookLoginCallback owner) { this.owner = owner; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.loginWithFacebook(owner.facebookId, owner.accessToken, owner.userName);
	}
}
