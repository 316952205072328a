package unnamed;

import com.talvelix.activity.AccountHelperActivity;
import com.talvelix.app.Ngomik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply for a Facebook login. The id, token and name are kept so each retry
 * dialog can send the same request again.
 */
public final class FacebookLoginCallback extends JsonResponseHandler {

	final AccountHelperActivity activity;
	final String facebookId;
	final String accessToken;
	final String userName;

	public FacebookLoginCallback(AccountHelperActivity activity, String facebookId, String accessToken, String username) {
    	super();
    	this.activity = activity;
    	this.facebookId = facebookId;
    	this.accessToken = accessToken;
    	this.userName = username;
    }

	/**
	 * If data is null or has no "error" string, the catch keeps the default and the dialog shows
	 * only the fixed text.
	 */
	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject data) {
		super.onFailure(statusCode, error, data);

		// Create default error message
		String errorMessage = "";

		// Try assign the right error message
		try {
			errorMessage = data.getString("error");
		} catch (Exception e) {}

		// Mark un-active request
		AccountHelperActivity.setRequestRunning(activity, false);

		// Cancel all loading progress
		activity.hideProgress();

		// Notify error login
		activity.showConfirmDialog("Artfolio Account", "Facebook Account initialization failed ! " + errorMessage, "Try Again", "Cancel", new FacebookLoginListener(this), new DismissFacebookLoginListener(this));
	}

	@Override
	public final void onFailure(String responseBody, Throwable error) {
		super.onFailure(responseBody, error);

		// Mark un-active request
		AccountHelperActivity.setRequestRunning(activity, false);

		// Cancel all loading progress
		activity.hideProgress();

		// Notify error login
		activity.showConfirmDialog("Artfolio Account", "Facebook Account initialization failed ! Failure occured when connecting to server !", "Try Again", "Cancel", new FacebookAltRetryListener(this), new DismissFacebookAltRetryListener(this));
	}

	@Override
	public final void onFailure(Throwable error, JSONObject errorResponse) {
		super.onFailure(error, errorResponse);

		// Mark un-active request
		AccountHelperActivity.setRequestRunning(activity, false);

		// Cancel all loading progress
		activity.hideProgress();

		// Notify error login
		activity.showConfirmDialog("Artfolio Account", "Facebook Account initialization failed ! Failure occured when connecting to server !", "Try Again", "Cancel", new FacebookAltLoginListener(this), new DismissFacebookAltLoginListener(this));
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			// Only status 1 counts as success. Any other value shows a plain alert with no retry.
			// A missing "status" or "user" field lands in the catch and offers a retry.
			if (response.getInt("status") == 1) {
				// Create user data object
				JSONObject userData = response.getJSONObject("user");

				// Store the logged user data
				Ngomik.currentUser.parseJson(userData);

				// Save current session
				Ngomik.userSession.saveUser(Ngomik.currentUser);

				// Delegate redirector proccess
				activity.redirectAfterLogin();
			} else {
				// Notify error login
				activity.showAlert("Artfolio Account", "Facebook Account initialization failed !");
			}
		} catch (JSONException e) {
			// Notify error login
			activity.showConfirmDialog("Artfolio Account", "Facebook Account initialization failed ! Error response from server." , "Try Again", "Cancel", new FacebookRetryListener(this), new DismissFacebookRetryListener(this));
		}
	}

	/**
	 * Sets the running flag before any reply arrives; each failure handler and onFinish clear
	 * it again.
	 */
	@Override
	public final void onStart() {
		// Mark that request still running
		AccountHelperActivity.setRequestRunning(activity, true);

		// Show loading progress
		activity.showProgress();
	}

	@Override
	public final void onFinish() {
		// Mark the request is done
		AccountHelperActivity.setRequestRunning(activity, false);

		// Cancel loading progress
		activity.hideProgress();
	}

}
