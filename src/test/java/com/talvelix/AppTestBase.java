/*
 * Base for Robolectric tests. Before each test it starts ApiServer, publishes the server's base
 * URL in the api.base system property, and marks external storage mounted and writable. After each
 * test it stops the server and clears the property. Subclasses seed the server and then use
 * signIn, find and waitFor to drive screens whose requests finish on other threads.
 */
package com.talvelix;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server for each test and points the app at it through api.base.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowPackageMonitor.class)
public abstract class AppTestBase {

	/** Robolectric can't register package monitors (a ShareActionProvider's chooser makes one); a test has none to watch. */
	@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
	public static class ShadowPackageMonitor {
		@Implementation
		protected void register(Context context, UserHandle user, Handler handler) {
		}
	}

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer();
		server.start();
		// Set after start, once baseUrl is known.
		System.setProperty("api.base", server.baseUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ngomik.isStorageAvailable = true;
		Ngomik.isStorageWritable = true;
	}

	@After
	public void stopServer() {
		server.stop();
		// System properties are JVM-wide, so clearing it keeps this server's address out of the
		// next test.
		System.clearProperty("api.base");
	}

	/** Stores a signed-in user in the session, as a finished sign-in leaves it, and on the server. */
	protected User signIn(String email, String name, int cash) throws Exception {
		// The server derives the token from the email and returns the user record that gets saved;
		// currentUser is reloaded from the session so it matches what getUser rebuilds.
		String token = ApiServer.googleToken(email);
		server.addUser(token, name, email, cash);
		User user = new User(server.getUser(token));
		Ngomik.userSession.saveUser(user);
		Ngomik.currentUser = Ngomik.userSession.getUser();
		return Ngomik.currentUser;
	}

	/** The view showing text, or null. */
	protected static View find(View view, String text) {
		// contentEquals compares against the CharSequence directly, and the first match in
		// depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 15 s and drains the main looper each round so posted
		// callbacks run; on timeout the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
