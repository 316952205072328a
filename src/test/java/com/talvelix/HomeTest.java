/*
 * Exercises HomeActivity under Robolectric against the stub API server: paged artwork lists, the
 * navigation drawer and its sections, the category dropdown, search, the refreshed user header,
 * the About dialog and the settings screen. Tests seed the server with artworks, sign in, start
 * the activity with an intent and then poll the list through titles and waitForList until it shows
 * the server's order. Drawer moves go through pick and settle, which run the looper and finish the
 * drawer's slide, so checks on the drawer or the title come after settle. The helpers look the
 * views up again on every call, and titles copes with a list that is absent.
 */
package com.talvelix;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.fragment.NavigationDrawerFragment;
import com.talvelix.model.Artwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

	private static final String EMAIL = "reader@example.com";

	/** "Art 1" .. "Art n", newest last; the newest costs 50 points. */
	private void addArtworks(int n) {
		// Only the artwork added last gets the nonzero price argument, so with n = 20 the first
		// row, "Art 20", shows the premium badge and the second row doesn't.
		for (int i = 1; i <= n; i++)
			server.addArtwork("Art " + i, "Painter " + i, "digital", i == n ? 50 : 0, 1, 20 - i, 0, false);
	}

	private static HomeActivity start(Intent intent) {
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	private static NavigationDrawerFragment drawer(HomeActivity home) {
		return HomeActivity.getNavigationDrawer(home);
	}

	private static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.artwork_list);
	}

	private static List<String> titles(HomeActivity home) {
		List<String> titles = new ArrayList<String>();
		// A missing list view yields an empty list instead of an error, so polling keeps going;
		// each adapter item is cast to Artwork to read its title.
		for (int i = 0; list(home) != null && i < list(home).getAdapter().getCount(); i++)
			titles.add(((Artwork) list(home).getAdapter().getItem(i)).title);
		return titles;
	}

	private static void waitForList(HomeActivity home, String... expected) throws Exception {
		// Waits until the titles equal the expected ones in order, so the same titles in another
		// order never pass.
		waitFor(() -> titles(home).equals(Arrays.asList(expected)));
	}

	private static boolean back(HomeActivity home) {
		// Back is sent straight to onKeyDown; the return value tells whether the activity consumed
		// it.
		return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String header(HomeActivity home) {
		// Joins the header's name, email and cash with "|", so right after signIn it reads the
		// name, the email and 10.
		return drawer(home).nameView.getText() + "|" + drawer(home).emailView.getText() + "|" + drawer(home).cashView.getText();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Robolectric draws no frames, so the drawer's slide is finished by hand as a frame would. */
	private static void settle(HomeActivity home) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer(home).drawerLayout.computeScroll();
		drawer(home).drawerLayout.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(HomeActivity home, int entry) {
		// Clicks a drawer entry by position; the entries used in these tests are 1 Popular, 2
		// Index, 3 Offline Artwork, 4 Settings and 6 About.
		shadowOf(drawer(home).drawerListView).performItemClick(entry);
		settle(home);
	}

	private static String title(HomeActivity home) {
		// String.valueOf turns a null title into "null" rather than throwing.
		return String.valueOf(home.getActionBar().getTitle());
	}

	@Test
	public void newReleaseListsNewestAndLoadsTheNextPageAtTheEnd() throws Exception {
		// Twenty artworks with fifteen per page: the first page runs from "Art 20" down to "Art
		// 6".
		addArtworks(20);
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		waitFor(() -> titles(home).size() == 15);
		assertEquals("Art 20", titles(home).get(0));
		assertEquals("Art 6", titles(home).get(14));
		// Row 0 is the newest artwork and alone carries the nonzero price, so its premium badge
		// shows while row 1's stays gone.
		View row = list(home).getChildAt(0);
		assertEquals("by Painter 20", text(row, R.id.comic_author));
		assertEquals(View.VISIBLE, row.findViewById(R.id.premium_badge).getVisibility());
		assertEquals("NEW", text(row, R.id.chapter_badges));
		assertEquals(View.GONE, list(home).getChildAt(1).findViewById(R.id.premium_badge).getVisibility());

		// Selecting row 14, the last one loaded, reaches the end of the list and brings the five
		// remaining rows, ending with "Art 1".
		list(home).setSelection(14);
		waitFor(() -> titles(home).size() == 20);
		assertEquals("Art 1", titles(home).get(19));

		// Tapping a row starts ArtworkActivity with the Artwork parcelled under "artwork_data";
		// the twentieth artwork added has the id "20".
		list(home).performItemClick(list(home).getChildAt(0), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ArtworkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("20", ((Artwork) open.getParcelableExtra("artwork_data")).artworkId);
	}

	@Test
	public void aFailedPageIsAskedForAgainAtTheEnd() throws Exception {
		// Sixteen artworks: one full page of fifteen and a single row left for page two.
		addArtworks(16);
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		waitFor(() -> titles(home).size() == 15);
		// With the server stopped, the request for page two fails and a toast reports it.
		server.stop();
		list(home).setSelection(14);
		waitFor(() -> "Error when connecting to server!".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh server gets the same sixteen artworks, and the base URL is set to its address.
		server = new ApiServer();
		server.start();
		System.setProperty("api.base", server.baseUrl());
		addArtworks(16);
		// Scrolling back to the top and down again reaches the end anew, the failed page is asked
		// for once more and the sixteenth row arrives.
		list(home).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list(home).setSelection(14);
		waitFor(() -> titles(home).size() == 16);
		assertEquals("Art 1", titles(home).get(15));
	}

	@Test
	public void drawerShowsTheUserTogglesAndBackReturnsToNewRelease() throws Exception {
		// The two artworks differ in the later arguments so that "Busy" leads in Popular while
		// "Calm" leads in New Release, as the checks below show.
		server.addArtwork("Calm", "Ana", "photo", 0, 1, 1, 5, false);
		server.addArtwork("Busy", "Ben", "photo", 0, 1, 2, 90, false);
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		NavigationDrawerFragment drawer = drawer(home);
		assertEquals("Reader|" + EMAIL + "|10", header(home));
		// The drawer starts open with New Release, entry 0, checked, and shows the extra view
		// because hide-extra is off by default.
		assertEquals(View.VISIBLE, drawer.extraView.getVisibility());
		// The avatar arrives later, so the test waits until a bitmap drawable has been set.
		waitFor(() -> drawer.avatarView.getDrawable() instanceof BitmapDrawable);
		assertEquals(0, drawer.drawerListView.getCheckedItemPosition());
		assertTrue(drawer.isDrawerOpen());

		// The home item toggles the drawer: the first press closes it, the second opens it again.
		RoboMenuItem up = new RoboMenuItem(android.R.id.home);
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, up);
		settle(home);
		assertFalse(drawer.isDrawerOpen());
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, up);
		settle(home);
		assertTrue(drawer.isDrawerOpen());
		// After the drawer has been worked by hand, the preference "navigation_drawer_learned" is
		// stored as true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("navigation_drawer_learned", false));

		pick(home, 1);
		waitForList(home, "Busy", "Calm");
		assertEquals("Popular", title(home));
		// Back from a section other than New Release is consumed and returns there, restoring the
		// title, the order and the check on entry 0.
		assertTrue(back(home));
		waitForList(home, "Calm", "Busy");
		assertEquals("New Release", title(home));
		assertEquals(0, drawer.drawerListView.getCheckedItemPosition());
	}

	@Test
	public void eachSortAndCategoryGivesTheServersOrder() throws Exception {
		// Four artworks, three in "sketch": New Release orders them Alpha, Delta, Bravo, Charlie,
		// while Index orders them by title.
		server.addArtwork("Bravo", "Ana", "sketch", 0, 1, 3, 50, false);
		server.addArtwork("Alpha", "Ben", "photo", 0, 1, 1, 10, false);
		server.addArtwork("Delta", "Cid", "sketch", 0, 1, 2, 5, false);
		server.addArtwork("Charlie", "Dee", "sketch", 0, 1, 4, 80, false);
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		waitForList(home, "Alpha", "Delta", "Bravo", "Charlie");
		pick(home, 2);
		waitForList(home, "Alpha", "Bravo", "Charlie", "Delta");
		assertEquals("Index", title(home));

		// the action bar's dropdown: "Sketch" is entry 8 of 11
		assertEquals(11, home.getActionBar().getNavigationItemCount());
		// Choosing a category filters the current section: the photo artwork "Alpha" drops out and
		// the Index title stays.
		home.getActionBar().setSelectedNavigationItem(8);
		shadowOf(Looper.getMainLooper()).idle();
		waitForList(home, "Bravo", "Charlie", "Delta");
		assertEquals("Index", title(home));
		assertEquals(8, home.getActionBar().getSelectedNavigationIndex());
		View category = find(home.getWindow().getDecorView(), "Sketch"); // under the section, inside the bar
		// The category label must have a height and end inside its parent, so it is drawn within
		// the bar.
		assertTrue(category.getHeight() > 0 && category.getBottom() <= ((View) category.getParent()).getHeight());
		// a category change keeps the section, so Back still returns to New Release
		back(home);
		// Back returns to New Release and resets the dropdown to entry 0, showing all four again.
		waitForList(home, "Alpha", "Delta", "Bravo", "Charlie");
		assertEquals(0, home.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void searchIntentListsOnlyMatchesHighlighted() throws Exception {
		server.addArtwork("Night Owl", "Ana", "photo", 0, 1, 1, 5, false);
		server.addArtwork("Red C++ Square", "Ben", "photo", 0, 1, 2, 5, false);
		server.addArtwork("Owl Study", "Cid", "sketch", 0, 1, 3, 5, false);
		signIn(EMAIL, "Reader", 10);
		// setPackage limits resolution to this app, and the check below shows HomeActivity is the
		// search target.
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage("com.talvelix");
		HomeActivity home = start(search.putExtra(SearchManager.QUERY, "owl"));
		assertEquals(HomeActivity.class.getName(), home.getPackageManager().resolveActivity(search, 0).activityInfo.name);
		// The query "owl" matches regardless of case, at the start or at the end of a title.
		waitForList(home, "Night Owl", "Owl Study");
		assertEquals("Owl", underlined(home));
		// The same intent object is reused; putExtra replaces the earlier query with "c++".
		home = start(search.putExtra(SearchManager.QUERY, "c++")); // matched as typed, not as a pattern
		waitForList(home, "Red C++ Square");
		assertEquals("C++", underlined(home));
	}

	/** The one underlined part of the first row's title. */
	private static String underlined(HomeActivity home) {
		Spanned first = (Spanned) ((TextView) list(home).getChildAt(0).findViewById(R.id.comic_title)).getText();
		// Exactly one underline is expected; its text is cut from the title, so it keeps the
		// title's own case, "Owl" for the query "owl".
		UnderlineSpan[] marks = first.getSpans(0, first.length(), UnderlineSpan.class);
		assertEquals(1, marks.length);
		return first.subSequence(first.getSpanStart(marks[0]), first.getSpanEnd(marks[0])).toString();
	}

	@Test
	public void headerShowsTheRefreshedUser() throws Exception {
		signIn(EMAIL, "Reader", 10);
		// The server's copy of the user differs from the signed-in one in name and cash, 75
		// against 10, so the header can only show it after a refresh from the server.
		server.addUser(ApiServer.googleToken(EMAIL), "Reader Renamed", EMAIL, 75);
		HomeActivity home = start(new Intent());
		waitFor(() -> header(home).equals("Reader Renamed|" + EMAIL + "|75"));
		// The refresh also updates Ngomik.currentUser, not just the header.
		assertEquals("Reader Renamed", Ngomik.currentUser.displayName);
	}

	@Test
	public void aboutShowsItsDialogWithRateUsAndTerms() throws Exception {
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		// Entry 6 opens the About dialog instead of switching section.
		pick(home, 6);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		WebView page = (WebView) about.findViewById(R.id.about_webview);
		assertEquals("file:///android_asset/html/about.html", shadowOf(page).getLastLoadedUrl());
		// Neutral is Rate Us, which starts a market VIEW intent for this package; negative starts
		// the terms page; positive only closes the dialog.
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.talvelix", rate.getDataString());
		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://gallery.example/terms", shadowOf(home).getNextStartedActivity().getDataString());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
		// About is no section: the list, its category dropdown and the drawer's selection stay
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, home.getActionBar().getNavigationMode());
		assertEquals(0, drawer(home).drawerListView.getCheckedItemPosition());
	}

	private static int offscreenPages() {
		// create alone is enough to read the pager's offscreen limit, which follows the preload
		// setting; the Artwork is left empty.
		ArtworkActivity reader = Robolectric.buildActivity(ArtworkActivity.class,
				new Intent().putExtra("artwork_data", new Artwork())).create().get();
		return ArtworkActivity.getViewPager(reader).getOffscreenPageLimit();
	}

	@Test
	public void settingsSwitchesChangeWhatArtworkActivityAndTheDrawerRead() throws Exception {
		signIn(EMAIL, "Reader", 10);
		HomeActivity home = start(new Intent());
		// Entry 4 shows Settings with preload on and hide-extra off.
		pick(home, 4);
		assertEquals("Settings", title(home));
		CheckBox preload = (CheckBox) home.findViewById(R.id.settings_preload);
		CheckBox hide = (CheckBox) home.findViewById(R.id.settings_hide_extra);
		assertTrue(preload.isChecked());
		assertFalse(hide.isChecked());
		// With preload on the viewer keeps 2 pages offscreen and with it off 1; each call builds a
		// fresh activity, so the stored setting is read again.
		assertEquals(2, offscreenPages());
		preload.performClick();
		hide.performClick();
		assertEquals(1, offscreenPages());
		// A new HomeActivity reads hide-extra at start and hides the drawer's extra view.
		assertEquals(View.GONE, drawer(start(new Intent())).extraView.getVisibility());
	}
}
