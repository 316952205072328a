/*
 * Turns the Google profile reply from the sign-in of AccountHelperActivity into the app's current
 * user. ApiRequest delivers the JsonResponseHandler callbacks on the main thread: onStart shows
 * the activity's progress indicator, then onSuccess or one onFailure variant runs, then onFinish
 * hides the indicator. On success the profile fields go to UserSession preferences, and a User is
 * built, saved and followed by a redirect. On any failure a confirm dialog appears whose listeners
 * receive this handler, which carries the account name and type copied at construction.
 */
package unnamed;

import android.content.SharedPreferences;

import com.talvelix.activity.AccountHelperActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Google profile reply of a sign-in. The account name and type are kept so each retry
 * dialog can ask the account's token again.
 */
public final class AccountDialogHost extends JsonResponseHandler {

	AccountHelperActivity accountClient;
	String accountName;
	String accountType;

	public AccountDialogHost(AccountHelperActivity activity) {
		super();
		this.accountClient = activity;
		// These are copied here, so a later reassignment of the activity's fields does not reach
		// this handler.
		this.accountName = activity.accountName;
		this.accountType = activity.accountType;
	}

	/**
	 * The refused token is dropped first, so Try Again asks for a fresh one.
	 */
	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
		super.onFailure(statusCode, error, errorResponse);

		accountClient.clearGoogleAuth();

		// Only this status-code failure clears the stored Google auth; the other two failures keep
		// it.
		accountClient.showConfirmDialog("Artfolio Account", "Google Account initialization failed ! Your account was refused.", "Try Again", "Cancel", new ReloginListener(this), new DismissRetryDialogListener(this));
	}

	@Override
	public final void onFailure(String responseBody, Throwable error) {
		super.onFailure(responseBody, error);

		// Reached when the body was not a JSON object, for example an HTML error page or an empty
		// body.
		accountClient.showConfirmDialog("Artfolio Account", "Google Account initialization failed ! Error response from server.", "Try Again", "Cancel", new RetryAccountListener(this), new DismissCancelDialogListener(this));
	}

	@Override
	public final void onFailure(Throwable error, JSONObject errorResponse) {
		super.onFailure(error, errorResponse);

		// Reached when no reply was read at all: ApiRequest reports here any exception thrown
		// before parsing, such as a timeout or a connection error.
		accountClient.showConfirmDialog("Artfolio Account", "Google Account initialization failed ! Failure occured when connecting to server !", "Try Again", "Cancel", new ReconnectListener(this), new DismissExitDialogListener(this));
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			// Home reads these to complete the user's profile
			SharedPreferences.Editor editor = UserSession.getEditor();
			// optString gives an empty value for a missing key, so an absent name, picture or
			// gender is stored instead of failing.
			editor.putString("google_acquired_account_name", response.optString("name"));
			editor.putString("google_acquired_account_picture", response.optString("picture"));
			editor.putString("google_acquired_account_gender", response.optString("gender"));
			// commit writes synchronously, so the values are on disk before redirectAfterLogin
			// runs.
			editor.commit();

			// The profile has no user name; the e-mail stands in until the server sends one. The
			// avatar stays empty until the server sends the uploaded picture (Home uploads it).
			User user = new User();
			// id and email are required: getString throws JSONException when either is missing,
			// which leads to the retry dialog in the catch, while the preferences above are
			// already committed.
			user.id = response.getString("id");
			user.setEmail(response.getString("email"));
			user.username = user.email;
			user.displayName = response.optString("name");

			// The user is set in memory and saved to the session before the redirect.
			Ngomik.currentUser = user;
			Ngomik.userSession.saveUser(user);

			accountClient.redirectAfterLogin();
		} catch (JSONException e) {
			// Same dialog as the body failure, but with a different cancel listener.
			accountClient.showConfirmDialog("Artfolio Account", "Google Account initialization failed ! Error response from server.", "Try Again", "Cancel", new RetryAccountListener(this), new DismissAccountDialogListener(this));
		}
	}

	@Override
	public final void onStart() {
		// START is posted before the request is submitted, so this runs ahead of any result
		// callback.
		accountClient.showProgress();
	}

	@Override
	public final void onFinish() {
		// FINISH is posted after every outcome, so the indicator is hidden after success or
		// failure alike, unless a cancel has suppressed callbacks.
		accountClient.hideProgress();
	}
}
