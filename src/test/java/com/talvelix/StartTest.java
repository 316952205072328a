/*
 * Checks where LauncherActivity sends a new start. start() sets the launcher up, requires that it
 * has already finished, and returns the intent it started. With no stored user that intent names
 * AccountHelperActivity; after signIn it names HomeActivity.
 */
package com.talvelix;

import android.content.Intent;

import com.talvelix.activity.AccountHelperActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	private Intent start() {
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		assertTrue(launcher.get().isFinishing());
		return shadowOf(launcher.get()).getNextStartedActivity();
	}

	@Test
	public void guestIsSentToSignIn() {
		assertEquals(AccountHelperActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void storedUserOpensHome() throws Exception {
		// signIn is inherited and must run before start(), because the launcher picks its target
		// during setup.
		signIn("reader@example.com", "Reader", 10);
		assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
	}
}
