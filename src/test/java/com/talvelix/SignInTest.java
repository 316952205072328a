/*
 * Tests AccountHelperActivity's sign-in with Google and Facebook accounts held by the shadow
 * AccountManager and answered by the stub server. account adds a device account and, if given, its
 * token; clickButton presses the view found by its text; waitForHome waits until the screen starts
 * HomeActivity and checks that it finishes. waitForDialog returns the newest dialog with a message
 * and then resets ShadowAlertDialog, so a later wait can't match it again. Outcomes are read from
 * Ngomik.userSession, Ngomik.currentUser and the server's user records.
 */
package com.talvelix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talvelix.activity.AccountHelperActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.app.Ngomik;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

	private static final String GOOGLE = "com.google";
	private static final String FACEBOOK = "com.facebook.auth.login";
	/**
	 * Token type for Google accounts; Facebook accounts keep their token under their own account
	 * type, as account() shows.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

	private AccountManager accounts() {
		return AccountManager.get(RuntimeEnvironment.getApplication());
	}

	private Account account(String name, String type, String token) {
		Account account = new Account(name, type);
		// Registers the account with the shadow so the app's account lookup finds it.
		shadowOf(accounts()).addAccount(account);
		if (token != null)
			accounts().setAuthToken(account, type.equals(GOOGLE) ? SCOPE : FACEBOOK, token);
		return account;
	}

	private AccountHelperActivity signInScreen() {
		return Robolectric.buildActivity(AccountHelperActivity.class).setup().get();
	}

	private static void clickButton(Activity activity, String text) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// here; a null from find would throw instead.
		assertTrue(find(activity.getWindow().getDecorView(), text).performClick());
	}

	/** Waits until the activity opens Home. */
	private Intent waitForHome(final Activity activity) throws Exception {
		final ShadowActivity shadow = shadowOf(activity);
		// peek leaves the intent in place, so the wait doesn't consume it before it is read and
		// checked below.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Opening Home must also finish the sign-in screen.
		assertTrue(activity.isFinishing());
		return next;
	}

	private AlertDialog waitForDialog(final String message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(message));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The returned dialog stays usable for button clicks after the reset.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void googleSignInFromLauncherEndsOnHome() throws Exception {
		account("reader@example.com", GOOGLE, "g-token");
		server.registerGoogleProfile("g-token", "g-1", "reader@example.com", "Rea Der", "/img/avatar/rea.png", "female");

		// With no one signed in the launcher starts the sign-in screen; that intent is reused to
		// build it.
		Intent next = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
		AccountHelperActivity activity = Robolectric.buildActivity(AccountHelperActivity.class, next).setup().get();
		clickButton(activity, "Sign in with Google");
		Intent home = waitForHome(activity);

		// The session keeps the token and the Google profile fields.
		assertEquals("g-token", Ngomik.userSession.getString("google_access_token", null));
		assertEquals("Rea Der", Ngomik.userSession.getString("google_acquired_account_name", null));
		assertTrue(Ngomik.userSession.getString("google_acquired_account_picture", "").endsWith("/img/avatar/rea.png"));
		assertEquals("female", Ngomik.userSession.getString("google_acquired_account_gender", null));
		assertEquals("reader@example.com", Ngomik.userSession.getUser().email);
		assertEquals("g-1", Ngomik.userSession.getUser().id);
		assertFalse(Ngomik.currentUser.isGuest());

		// Home keeps the user, completes the profile on the server and uploads the Google picture
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertFalse(homeActivity.isFinishing());
		String token = ApiServer.googleToken("reader@example.com");
		// The profile is complete once the server has the user and its avatar points at an
		// uploaded image.
		waitFor(() -> server.getUserTokens().contains(token) && server.getUser(token).getString("avatar").contains("/img/upload/"));
		assertEquals("Rea Der", server.getUser(token).getString("display_name"));
		waitFor(() -> HomeActivity.getNavigationDrawer(homeActivity).nameView.getText().toString().equals("Rea Der"));
		// The drawer shows the name and the avatar as a bitmap.
		assertTrue(HomeActivity.getNavigationDrawer(homeActivity).avatarView.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void facebookSignInEndsOnHome() throws Exception {
		account("fan-42", FACEBOOK, "fb-token");
		// The server maps this Facebook account and token to an email.
		server.addFacebookAccount("fan-42", "fb-token", "fan@example.com");

		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Facebook");
		waitForHome(activity);

		assertEquals("fan@example.com", Ngomik.currentUser.email);
		assertEquals("fan@example.com", Ngomik.userSession.getUser().email);
		assertFalse(Ngomik.userSession.getUser().isGuest());
	}

	@Test
	public void facebookServerErrorOffersTryAgainThatResends() throws Exception {
		account("fan-42", FACEBOOK, "fb-token");

		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Facebook");
		// Without the server mapping the sign-in fails with an alert and the screen stays put.
		AlertDialog dialog = waitForDialog("Invalid Facebook account");
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		server.addFacebookAccount("fan-42", "fb-token", "fan@example.com");
		// With the mapping added, Try Again resends and reaches Home.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForHome(activity);
		assertEquals("fan@example.com", Ngomik.currentUser.email);
	}

	@Test
	public void noDeviceAccountGivesAlert() throws Exception {
		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		// No device account: an alert, no next screen, and the user stays a guest.
		waitForDialog("no such account");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(Ngomik.currentUser.isGuest());
	}

	@Test
	public void severalAccountsAreOfferedInAList() throws Exception {
		account("one@example.com", GOOGLE, "t-1");
		account("two@example.com", GOOGLE, "t-2");
		server.registerGoogleProfile("t-2", "g-2", "two@example.com", "Two", "/img/avatar/two.png", "male");

		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		// Read without waiting: the list must already be showing when the click returns.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, shadowOf(list).getItems().length);
		// Picks the second account, the only one the server knows.
		shadowOf(list).clickOnItem(1);
		waitForHome(activity);
		assertEquals("two@example.com", Ngomik.currentUser.email);
	}

	@Test
	public void googlePermissionScreenIsStartedAndOkAsksAgain() throws Exception {
		// With an authenticator and no token, signing in starts a permission screen for a result.
		shadowOf(accounts()).addAuthenticator(GOOGLE);
		Account account = account("reader@example.com", GOOGLE, null);
		server.registerGoogleProfile("g-token", "g-1", "reader@example.com", "Rea Der", "", "");

		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1993, permission.requestCode);

		// Cancelled: the request is over, so the button asks again
		shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
		clickButton(activity, "Sign in with Google");
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		permission = shadowOf(activity).getNextStartedActivityForResult();

		// The token is set before RESULT_OK arrives, so the app's new request finds it and reaches
		// Home.
		accounts().setAuthToken(account, SCOPE, "g-token");
		shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
		waitForHome(activity);
		assertEquals("reader@example.com", Ngomik.currentUser.email);
	}

	@Test
	public void googleTokenFailureOffersTryAgainOrExit() throws Exception {
		// No authenticator and no token, so getting the token fails.
		Account account = account("reader@example.com", GOOGLE, null);
		server.registerGoogleProfile("g-token", "g-1", "reader@example.com", "Rea Der", "", "");

		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		// The negative button exits: the sign-in screen finishes once the posted work runs.
		waitForDialog("Failed when acquire your google account").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		AlertDialog dialog = waitForDialog("Failed when acquire your google account");
		accounts().setAuthToken(account, SCOPE, "g-token");
		// Positive tries again and, with the token now set, reaches Home.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForHome(activity);
	}

	@Test
	public void failedProfileAnswersOfferTryAgain() throws Exception {
		Account account = account("reader@example.com", GOOGLE, "stale");
		// The server knows only "fresh", so "stale" is refused.
		server.registerGoogleProfile("fresh", "g-1", "reader@example.com", "Rea Der", "", "");

		// Refused token: dropped from the device and the session, Try Again asks for a new one
		AccountHelperActivity activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		AlertDialog dialog = waitForDialog("Your account was refused");
		// The refused token is removed from the device and from the session.
		assertNull(accounts().peekAuthToken(account, SCOPE));
		assertNull(Ngomik.userSession.getString("google_access_token", null));
		accounts().setAuthToken(account, SCOPE, "fresh");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForHome(activity);

		// No connection: Try Again sends the profile request again
		String base = System.getProperty("api.base");
		// Points the app's API at an address it can't connect to, as the connection alert
		// confirms.
		System.setProperty("api.base", "http://127.0.0.1:1");
		activity = signInScreen();
		clickButton(activity, "Sign in with Google");
		dialog = waitForDialog("Failure occured when connecting to server");
		// Restored before Try Again, so the second attempt reaches the server.
		System.setProperty("api.base", base);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForHome(activity);
	}

	@Test
	public void helpFromHomeShowsHelpAndForcesNoSignIn() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.drawer_list);
		// Drawer item 5 opens the sign-in screen in mode 11.
		shadowOf(menu).performItemClick(5);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountHelperActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("activity_mode", 0));

		AccountHelperActivity help = Robolectric.buildActivity(AccountHelperActivity.class, next).setup().get();
		View screen = help.getWindow().getDecorView();
		// In that mode the screen shows help without the Google button and neither moves on nor
		// finishes, even for a signed-in user.
		assertNull(find(screen, "Sign in with Google"));
		assertNull(shadowOf(help).getNextStartedActivity());
		assertFalse(help.isFinishing());
	}
}
