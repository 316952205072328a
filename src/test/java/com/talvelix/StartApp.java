/*
 * Runs the app's launch path under Robolectric with no user input. It builds LauncherActivity,
 * then keeps building each activity the current one started for as long as the current one is
 * finishing. At the end it prints the class, title and every visible non-empty text of the screen
 * the path stops on.
 */
package com.talvelix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelix.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stand-in server, then LauncherActivity as a new
 * user starts it; prints the screen it leads to. Left out of the normal test run.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null) {
			// The next screen is built from the class name and the intent the previous one
			// started, so it gets the same extras.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
			// An activity that stays open is the screen the user lands on, so the walk stops
			// there.
			next = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		System.out.println("Activity: " + activity.getClass().getSimpleName());
		System.out.println("Title: " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here skips the whole subtree of a hidden view.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("Text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
