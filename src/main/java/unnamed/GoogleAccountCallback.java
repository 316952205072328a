package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import com.talvelix.activity.AccountHelperActivity;
import com.talvelix.app.Ngomik;

public final class GoogleAccountCallback implements AccountManagerCallback<Bundle> {

	final AccountHelperActivity activity;

	private GoogleAccountCallback(AccountHelperActivity activity) { this.activity = activity; }

	public GoogleAccountCallback(AccountHelperActivity activity, byte unused) { this(activity); }

	/**
	 * getResult throws if the request was cancelled or failed. Every exception clears the running
	 * flag and ends in the retry or exit dialog.
	 */
	@Override
	public final void run(AccountManagerFuture<Bundle> future) {
		// When the bundle carries an "intent", the user must act first. The running flag stays set
		// on that branch until a token arrives.
		try {
			// Get the default account keys
			Bundle accountKeys = future.getResult();
			// Check for specified intent
			Intent authIntent = (Intent) accountKeys.get("intent");
			// Check if there is a redirected intent
			if (authIntent != null) {
				// Redirect user to specified page
				activity.startActivityForResult(authIntent, 1993);
			} else {
				// Retrieve the authorized authentication token
				String authToken = accountKeys.getString("authtoken");
				// Mark that request is finished
				AccountHelperActivity.setGoogleRequestRunning(activity, false);
				// Store google auth token
				Ngomik.userSession.setGoogleAccessToken(authToken);
				// The token is stored even if the activity has stopped; only the profile request
				// is skipped.
				if (!activity.stopped) {
					if (Ngomik.userSession != null && Ngomik.userSession.getString("google_access_token", null) != null
							&& !Ngomik.userSession.getString("google_access_token", null).isEmpty()) {
						// Get user profile
						RequestParams params = new RequestParams();
						params.put("access_token", Ngomik.userSession.getString("google_access_token", null));
						ApiClient.get("https://www.googleapis.com/oauth2/v1/userinfo", params, new AccountDialogHost(activity));
					} else if (Ngomik.userSession != null) {
						// No stored token, so choose the account again
						activity.clearGoogleAuth();
						// An empty or absent token clears Google state and asks the user to pick
						// an account again.
						activity.pickGoogleAccount();
					}
				}
			}
		} catch (Exception e) {
			// Mark that request is not successfull or its just failed
			AccountHelperActivity.setGoogleRequestRunning(activity, false);

			// Show alert for the connection error
			activity.showConfirmDialog("Artfolio", "Failed when acquire your google account! Please check your internet connection.", "Try Again", "Exit Application", new RetryGoogleAccountListener(this), new ExitAppListener(this));
		}
	}
}
