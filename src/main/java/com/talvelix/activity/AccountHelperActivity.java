/*
 * Sign-in runs through accounts stored on the device, and each path ends in a posted request or a
 * callback class built with this activity. A Google pick saves accountName and accountType, sets
 * the Google flag and asks AccountManager for an OAuth token that GoogleAccountCallback receives.
 * A result with request code 1993 repeats that request when it is OK and clears the flag
 * otherwise. A Facebook pick asks AccountManager for a token that reaches run, and run posts it to
 * the server through loginWithFacebook.
 */
package com.talvelix.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelix.app.Ngomik;

import unnamed.ApiClient;
import unnamed.FacebookLoginCallback;
import unnamed.GoogleAccountCallback;
import unnamed.RequestParams;

/**
 * Signs the user in with a Google or Facebook account of the device. Opened with "activity_mode"
 * 11 (Help) it only shows the help text.
 */
public class AccountHelperActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener, AccountManagerCallback<Bundle> {

	/**
	 * The Google path is chosen in useAccount by comparing a picked account's type with this, and
	 * clearGoogleAuth invalidates tokens of this type.
	 */
	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	/**
	 * Used twice: as the account type listed for Facebook, and as the token type asked of
	 * AccountManager in useAccount.
	 */
	private static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";
	/**
	 * A token type of the form oauth2: followed by space-separated scopes, so AccountManager
	 * returns a Google OAuth2 access token limited to profile and email.
	 */
	private static final String GOOGLE_AUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

	/**
	 * True between onStop and onStart; a token that arrives then is kept but not used.
	 */
	public boolean stopped = false;

	/**
	 * Kept by login so requestGoogleAccount can ask again for the same account when
	 * onActivityResult gets an OK.
	 */
	public String accountName;
	public String accountType;

	/**
	 * Set by login and cleared when request code 1993 comes back without OK; while it is true,
	 * taps on the Google button are ignored.
	 */
	private boolean googleRequestRunning = false;
	/**
	 * While true, the Facebook button does nothing; being private, it changes only through
	 * setRequestRunning.
	 */
	private boolean requestRunning = false;

	private Button googleButton;
	/**
	 * Accounts from the last pickAccount call; the list dialog's rows were built from this array
	 * in order, so a row index picks the same account here.
	 */
	private Account[] offeredAccounts;
	/**
	 * Null whenever no dialog is showing; hideProgress dismisses the dialog and clears this field.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Mode 11 creates no buttons, so googleButton stays null and no sign-in can start from
		// this screen.
		if (getIntent().getIntExtra("activity_mode", 0) == 11) {
			// Help: the user is signed in already
			TextView helpText = new TextView(this);
			helpText.setText("Artfolio shows the artwork of the gallery. Premium artwork is bought with points: top up your points from the purchase page of the artwork. Artwork you download can be read offline from Offline Artwork.");
			layout.addView(helpText);
		} else {
			googleButton = new Button(this);
			googleButton.setText("Sign in with Google");
			// Both buttons share this activity as listener; onClick(View) tells them apart only by
			// comparing the view with googleButton.
			googleButton.setOnClickListener(this);
			layout.addView(googleButton);

			Button facebookButton = new Button(this);
			facebookButton.setText("Sign in with Facebook");
			facebookButton.setOnClickListener(this);
			layout.addView(facebookButton);
		}

		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code GoogleAccountCallback starts the account's permission screen with
		if (requestCode == 1993) {
			// OK repeats the same token request for the saved account; any other result ends the
			// attempt and lets the Google button work again.
			if (resultCode == RESULT_OK) {
				requestGoogleAccount(this);
			} else {
				setGoogleRequestRunning(this, false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Any view other than googleButton is taken to be the Facebook button.
		if (view == googleButton) {
			if (!googleRequestRunning) {
				pickGoogleAccount();
			}
		} else if (!requestRunning) {
			pickAccount(FACEBOOK_ACCOUNT_TYPE);
		}
	}

	/**
	 * An account picked from the list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row, and the rows follow offeredAccounts order, so the same account
		// is used.
		useAccount(offeredAccounts[which]);
	}

	/**
	 * The Facebook account's token.
	 */
	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			// getResult throws if the request failed or was cancelled, and every exception here
			// ends in the alert below.
			Bundle result = future.getResult();
			String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);

			// The account name is sent both as facebook_id and as name.
			loginWithFacebook(name, result.getString(AccountManager.KEY_AUTHTOKEN), name);
		} catch (Exception e) {
			showAlert("Artfolio Account", "Facebook Account initialization failed !");
		}
	}

	public void pickGoogleAccount() {
		pickAccount(GOOGLE_ACCOUNT_TYPE);
	}

	/**
	 * One account is used at once, several are offered in a list.
	 */
	private void pickAccount(String type) {
		// Read again on every tap, so accounts added since the last tap are offered.
		offeredAccounts = AccountManager.get(this).getAccountsByType(type);

		// With no account an alert is shown; with exactly one it is used without asking; with
		// more, the dialog's answer comes back through onClick(DialogInterface, int).
		if (offeredAccounts.length == 0) {
			showAlert("Artfolio Account", "There is no such account on this device. Add one in the settings of the device first.");
		} else if (offeredAccounts.length == 1) {
			useAccount(offeredAccounts[0]);
		} else {
			String[] names = new String[offeredAccounts.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = offeredAccounts[i].name;
			}

			new AlertDialog.Builder(this).setTitle("Choose an account").setItems(names, this).show();
		}
	}

	private void useAccount(Account account) {
		// The picked account's own type decides the path, so a Google account always goes to login
		// and any other type to the Facebook token request.
		if (account.type.equals(GOOGLE_ACCOUNT_TYPE)) {
			login(account.name, account.type);
		} else {
			// Passing this activity lets AccountManager open the authenticator's screens itself;
			// with a null handler the answer comes to run on the main thread.
			AccountManager.get(this).getAuthToken(account, FACEBOOK_ACCOUNT_TYPE, null, this, this, null);
		}
	}

	/**
	 * Asks the account's Google token; GoogleAccountCallback takes the answer.
	 */
	public void login(String accountName, String accountType) {
		// Stored before the request, so a repeat through requestGoogleAccount targets the same
		// account.
		this.accountName = accountName;
		this.accountType = accountType;

		// Set before the request goes out, so a second tap while it runs is ignored.
		setGoogleRequestRunning(this, true);

		// Without an activity the answer carries the permission screen as "intent"
		AccountManager.get(this).getAuthToken(new Account(accountName, accountType), GOOGLE_AUTH_SCOPE, null, true,
				new GoogleAccountCallback(this, (byte) 0), null);
	}

	public void loginWithFacebook(String facebookId, String accessToken, String userName) {
		RequestParams params = new RequestParams();

		params.put("facebook_id", facebookId);
		params.put("access_token", accessToken);
		params.put("name", userName);

		// FacebookLoginCallback gets the same id, token and name as the request, so it can finish
		// the login with them.
		ApiClient.post("https://api.gallery.example/v1/users/facebook", params,
				new FacebookLoginCallback(this, facebookId, accessToken, userName));
	}

	public void clearGoogleAuth() {
		// Must run before the session's copy is cleared, because the token to invalidate is read
		// from the session.
		AccountManager.get(this).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE,
				Ngomik.userSession.getString("google_access_token", null));

		Ngomik.userSession.setGoogleAccessToken(null);
	}

	public void redirectAfterLogin() {
		// finish removes the sign-in screen, so Back from the home screen does not return here.
		startActivity(new Intent(this, HomeActivity.class));

		finish();
	}

	public final void showConfirmDialog(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(this).setTitle(title).
		setMessage(message).
		setPositiveButton(positiveButton, positiveListener).
		setNegativeButton(negativeButton, negativeListener).
		setIcon(android.R.drawable.ic_dialog_alert).
		show();
	}

	public final void showAlert(String title, String message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
	}

	public void showProgress() {
		// Any earlier dialog is dismissed first, so at most one shows at a time.
		hideProgress();

		// The four-argument form is indeterminate and not cancelable by the user, so only
		// hideProgress removes it.
		progressDialog = ProgressDialog.show(this, "Artfolio Account", "Please wait ...", true);
	}

	/**
	 * Safe to call twice: a failure and onFinish both hide it.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so a second call finds null and does nothing.
			progressDialog = null;
		}
	}

	/**
	 * Static entry for code that holds the activity; it repeats login with the saved accountName
	 * and accountType.
	 */
	public static void requestGoogleAccount(AccountHelperActivity instance) {
		instance.login(instance.accountName, instance.accountType);
	}

	public static boolean setGoogleRequestRunning(
			final AccountHelperActivity instance,
			boolean googleRequestRunning) {
		// Returns the value just set, so a caller can set the flag and use it in one expression.
		instance.googleRequestRunning = googleRequestRunning;

		return googleRequestRunning;
	}

	public static boolean setRequestRunning(
			final AccountHelperActivity instance,
			boolean requestRunning) {
		// Same pattern as setGoogleRequestRunning, for the flag the Facebook button checks.
		instance.requestRunning = requestRunning;

		return requestRunning;
	}
}
