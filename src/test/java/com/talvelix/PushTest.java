/*
 * Feeds push intents to GCMIntentService synchronously and checks what the app posts. deliver
 * builds the service and calls the base class's protected onHandleIntent by reflection on the test
 * thread, so each push is fully handled when it returns; push wraps a type and a message into a
 * RECEIVE intent. Tests then read the shadow NotificationManager, the intent each notification's
 * PendingIntent holds and the notification_count preference, and for registration the GCMRegistrar
 * preferences and the stub server's list of ids.
 */
package com.talvelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;
import com.talvelix.model.User;
import com.talvelix.service.GCMIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	/**
	 * The Robolectric application, shared by the service, the preferences and the notification
	 * lookups.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Runs the intent through the service as the system would run it on the service's worker thread. */
	private void deliver(Intent intent) throws Exception {
		// create() runs onCreate only, so the intent is handed over by the direct call below
		// rather than through onStartCommand.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
		Method handler = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		// onHandleIntent is protected on GCMBaseIntentService, so access must be switched on; an
		// exception inside it arrives wrapped in InvocationTargetException and fails the test.
		handler.setAccessible(true);
		handler.invoke(service, intent);
	}

	private void push(String type, String message) throws Exception {
		// A null type still yields an intent, which the last test relies on.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("message", message));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Intent target(Notification n) {
		// The intent saved in the notification's PendingIntent, that is, what a tap on it opens.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private static String text(Notification n, String key) {
		// A missing extra becomes "null" rather than a NullPointerException.
		return String.valueOf(n.extras.getCharSequence(key));
	}

	private int count() {
		return Ngomik.appSettings.preferences.getInt("notification_count", 0);
	}

	@Test
	public void homeRegistersOnceAndShowsTheServerMessage() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// Home, with no registration id yet, starts the service to register; the captured intent
		// is delivered by hand.
		Intent registration = shadowOf(home).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Read before delivering, so the wait looks for the id the registrar already holds.
		final String regId = GCMRegistrar.getRegistrationId(app);
		deliver(registration);
		waitFor(() -> server.getGcmIds().contains(regId) && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("New Message From Artvista : \nDevice registered on server.", ShadowToast.getTextOfLatestToast());
		SharedPreferences gcm = GCMRegistrar.getPreferences(app);
		assertTrue(gcm.getBoolean("onServer", false));
		// The server mark expires in the future, so later Home starts see a valid registration.
		assertTrue(gcm.getLong("onServerExpirationTime", 0) > System.currentTimeMillis());
		assertTrue(Ngomik.appSettings.isGcmRegistered());

		HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// A second Home starts no service: registration happens only once.
		assertNull(shadowOf(again).getNextStartedService());
	}

	@Test
	public void expiredServerMarkRegistersAgainAndUnregisterRemovesTheId() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		GCMRegistrar.getPreferences(app).edit().putString("regId", "device-1").putBoolean("onServer", true)
				.putLong("onServerExpirationTime", System.currentTimeMillis() - 1000).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// With an id present Home starts no service, yet the id is sent to the server again.
		assertNull(shadowOf(home).getNextStartedService());
		// the app's own reply handling first, so its toast can't come after the unregistration's
		waitFor(() -> "New Message From Artvista : \nDevice registered on server.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.getGcmIds().contains("device-1"));

		// The unregistration reply removes the id from the server and clears the onServer flag.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "app"));
		waitFor(() -> "New Message From Artvista : \nDevice unregistered from server.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.getGcmIds().isEmpty());
		assertFalse(GCMRegistrar.getPreferences(app).getBoolean("onServer", true));
	}

	@Test
	public void linkPushesOpenTheirUrlUnderTheNextId() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		// With the count at 4, the next two pushes post under ids 5 and 6.
		Ngomik.appSettings.preferences.edit().putInt("notification_count", 4).commit();
		push("links", "{\"message\":\"Spring show\",\"url\":\"http://gallery.example/show\"}");
		push("clinks", "{\"message\":\"Chat\",\"url\":\"http://gallery.example/chat\"}");

		Notification link = notifications().getNotification(5);
		assertEquals(app.getString(R.string.app_name), text(link, Notification.EXTRA_TITLE));
		assertEquals("Spring show", text(link, Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_launcher, link.icon);
		assertTrue((link.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Intent.ACTION_VIEW, target(link).getAction());
		assertEquals("http://gallery.example/show", target(link).getDataString());

		Notification chat = notifications().getNotification(6);
		// Chat-link pushes differ from plain links in the icon among the properties checked here.
		assertEquals(R.drawable.ic_action_message_light, chat.icon);
		assertEquals("http://gallery.example/chat", target(chat).getDataString());
	}

	@Test
	public void artworkPushOpensTheArtworkOnceAndBackGoesToLauncher() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		server.addArtwork("Sea Birds", "Ann", "nature", 0, 3, 1, 0, false);
		// Uses the first artwork of page 1 exactly as the server returns it, so the payload
		// matches the server's format.
		String json = new JSONObject(new java.util.Scanner(new java.net.URL(server.baseUrl() + "/v1/artwork?page=1")
				.openStream()).useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0).toString();
		push("artwork", json);
		// The same artwork pushed twice leaves one notification.
		push("artwork", json);

		assertEquals(1, notifications().size());
		Notification n = notifications().getNotification(1);
		assertEquals("Featured Artwork", text(n, Notification.EXTRA_TITLE));
		assertEquals("Sea Birds", text(n, Notification.EXTRA_TEXT));
		Intent intent = target(n);
		assertEquals(ArtworkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Sea Birds", ((Artwork) intent.getParcelableExtra("artwork_data")).title);
		assertTrue(intent.getBooleanExtra("is_invoked_from_notification", false));

		ArtworkActivity artwork = Robolectric.buildActivity(ArtworkActivity.class, intent).create().start().get();
		// Because the artwork came from a notification, Up finishes it and opens LauncherActivity.
		shadowOf(artwork).clickMenuItem(android.R.id.home);
		assertTrue(artwork.isFinishing());
		assertEquals(LauncherActivity.class.getName(), shadowOf(artwork).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void broadcastPushOpensHomeWhileBadAndGuestPushesPostNothing() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		push("broadcast", "Hello");
		assertEquals(HomeActivity.class.getName(), target(notifications().getNotification(1)).getComponent().getClassName());

		// Invalid JSON, a missing url, an unknown type and a null type each post nothing, while
		// the count reads 5 after these five pushes.
		push("links", "not json");
		push("clinks", "{\"message\":\"no url\"}");
		push("promo", "{\"message\":\"x\",\"url\":\"http://gallery.example\"}");
		push(null, "Hello");
		assertEquals(1, notifications().size());
		assertEquals(5, count());

		// A fresh User replaces the signed-in one; a broadcast then posts nothing and the count
		// stays 5.
		Ngomik.currentUser = new User();
		push("broadcast", "Hello");
		assertEquals(1, notifications().size());
		assertEquals(5, count());
	}
}
