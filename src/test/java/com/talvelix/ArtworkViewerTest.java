/*
 * Drives ArtworkActivity and LauncherActivity against the test server. viewer seeds an artwork and
 * builds the activity with it as an extra, without starting it. loaded and shown wait until the
 * pager adapter reaches the expected page count, then idle briefly. titles, page, image and
 * shareText read state back from the pager, fragments, image views and the share history.
 */
package com.talvelix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ArtworkExtrasFragment;
import unnamed.ArtworkPagerAdapter;
import unnamed.ReadComicPageFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * ShadowWallpaper keeps the bitmap set as wallpaper, which the wallpaper test compares by
 * identity.
 */
@Config(shadows = ShadowWallpaper.class)
public class ArtworkViewerTest extends AppTestBase {

	/**
	 * Both flags together; tests mask getSystemUiVisibility with this value to check fullscreen
	 * while ignoring other bits.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;

	/** The artwork as a list item hands it to the viewer (Home's "artwork_data"). */
	private ActivityController<ArtworkActivity> viewer(String title, int images, int price) throws Exception {
		// The local Artwork mirrors the server record, so the activity can show title, author and
		// image count from the intent before any reply arrives.
		signIn("reader@example.com", "Reader", 10);
		Artwork art = new Artwork();
		art.artworkId = server.addArtwork(title, "Ann", "nature", price, images, 1, 0, true);
		art.title = title;
		art.authorName = "Ann";
		art.imageCount = images;
		// Price is a string on Artwork; in these tests 0 gives a free artwork and 5 gives an
		// unbought premium one.
		art.price = String.valueOf(price);
		art.displayAd = true;
		return Robolectric.buildActivity(ArtworkActivity.class, new Intent().putExtra("artwork_data", art));
	}

	private static ArtworkActivity loaded(ActivityController<ArtworkActivity> c, int pages) throws Exception {
		// setup runs create, start, postCreate, resume and visible in one call.
		return shown(c.setup().get(), pages);
	}

	private static ArtworkActivity shown(final ArtworkActivity a, final int pages) throws Exception {
		waitFor(() -> ArtworkActivity.getPagerAdapter(a).getCount() == pages);
		// A further 100 ms idle runs work posted after the count change, before the assertions.
		settle();
		return a;
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String titles(ArtworkActivity a) {
		ArtworkPagerAdapter pages = ArtworkActivity.getPagerAdapter(a);
		String titles = "";
		// Joins the titles with "|"; for example, four images plus extras give "1 / 4|2 / 4|3 /
		// 4|4 / 4|Extras".
		for (int i = 0; i < pages.getCount(); i++) titles += (i > 0 ? "|" : "") + pages.getPageTitle(i);
		return titles;
	}

	private static String text(View v, int id) {
		return ((TextView)v.findViewById(id)).getText().toString();
	}

	private static View page(ArtworkActivity a, Class<?> type, int number) {
		// Returns the first fragment of exactly that class that has a view; number 0 matches any
		// page, and otherwise artwork_page_number must equal it (1-based here).
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && f.getClass() == type && f.getView() != null
					&& (number == 0 || f.getArguments().getInt("artwork_page_number") == number))
				return f.getView();
		return null;
	}

	private static Bitmap image(View page) {
		Drawable d = ((ImageView)page.findViewById(R.id.comic_page_image)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable)d).getBitmap() : null;
	}

	private static String shareText(ArtworkActivity a) {
		// Reads the intent held by ShareActionProvider's default history model, which is what the
		// share item hands out.
		return ActivityChooserModel.get(a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent()
				.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void freeArtworkShowsItsPagesThenExtras() throws Exception {
		ActivityController<ArtworkActivity> c = viewer("Sea Birds", 4, 0);
		// The note is set before create so that the detail reply carries it to the Extras page.
		server.setNote(((Artwork) c.getIntent().getParcelableExtra("artwork_data")).artworkId, "Ink on rice paper");
		// Only create has run: the header comes from the intent's Artwork, the cover shows, and
		// the pager stays hidden until pages load.
		c.create();
		ArtworkActivity a = c.get();
		View root = a.getWindow().getDecorView();
		assertEquals("Sea Birds|4 images|by Ann", text(root, R.id.comic_title) + "|" + text(root, R.id.comic_chapter_title)
				+ "|" + text(root, R.id.comic_author));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comic_cover_image).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.comic_view_pager).getVisibility());
		Ngomik.appSettings.setAdCounter(0);
		// Finishing the lifecycle lets the detail request complete; four images plus Extras make
		// five pages.
		shown(c.start().postCreate(null).resume().visible().get(), 5);
		assertTrue(text(root, R.id.comic_loading_text).startsWith("loading comic chapter ("));
		assertEquals("1 / 4|2 / 4|3 / 4|4 / 4|Extras", titles(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comic_view_pager).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.comic_cover_image).getVisibility());
		// The banner shows for this free artwork; the unbought premium test expects it gone even
		// though displayAd is set there too.
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());

		// Extras shows the detail; reaching index 3 counts one interstitial turn, once per screen
		ArtworkActivity.getViewPager(a).setCurrentItem(4);
		settle();
		View extras = page(a, ArtworkExtrasFragment.class, 0);
		assertEquals("Sea Birds|by Ann|Ink on rice paper", text(extras, R.id.extras_title) + "|"
				+ text(extras, R.id.extras_author) + "|" + text(extras, R.id.extras_note));
		ArtworkActivity.getViewPager(a).setCurrentItem(3);
		settle();
		assertEquals(1, Ngomik.appSettings.getAdCounter());
	}

	@Test
	public void unboughtPremiumArtworkShowsImageOnePurchaseAndExtras() throws Exception {
		// An unbought price-5 artwork exposes only the first image, followed by Purchase and
		// Extras, so 3 pages for 4 images.
		ArtworkActivity a = loaded(viewer("Gold Leaf", 4, 5), 3);
		assertEquals("1 / 4|Purchase|Extras", titles(a));
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
		// The buy menu item moves the pager to Purchase at index 1.
		shadowOf(a).clickMenuItem(R.id.action_buy);
		assertEquals(1, ArtworkActivity.getViewPager(a).getCurrentItem());
	}

	@Test
	public void failedDetailShowsThePanelWhoseRetryLoadsAndCloseFinishes() throws Exception {
		// Pointing api.base at a port nothing listens on makes the detail request fail with a
		// connection error.
		System.setProperty("api.base", "http://127.0.0.1:1");
		final ArtworkActivity a = viewer("Sea Birds", 3, 0).setup().get();
		final View panel = ArtworkActivity.getPromptPanel(a);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("Internet connection error!", text(panel, R.id.notification_message));
		// Restored before Retry so the repeated request reaches the server; three images plus
		// Extras then give 4 pages.
		System.setProperty("api.base", server.baseUrl());
		panel.findViewById(R.id.button_retry).performClick();
		waitFor(() -> ArtworkActivity.getPagerAdapter(a).getCount() == 4);
		assertEquals(View.GONE, panel.getVisibility());

		// A second viewer fails the same way, to check that Close finishes the activity instead of
		// retrying.
		System.setProperty("api.base", "http://127.0.0.1:1");
		final ArtworkActivity b = viewer("Sea Birds", 3, 0).setup().get();
		waitFor(() -> ArtworkActivity.getPromptPanel(b).getVisibility() == View.VISIBLE);
		ArtworkActivity.getPromptPanel(b).findViewById(R.id.button_close).performClick();
		waitFor(() -> b.isFinishing());
	}

	@Test
	public void pageImageLoadsIntoItsPhotoViewAndCanBeSharedOrSetAsWallpaper() throws Exception {
		ArtworkActivity a = loaded(viewer("Sea Birds", 2, 0), 3);
		final View page = page(a, ReadComicPageFragment.class, 1);
		waitFor(() -> image(page) != null);
		assertEquals(View.GONE, page.findViewById(R.id.loader_wrapper).getVisibility());
		String link = ArtworkActivity.getArtwork(a).permalink;
		// The share text names the current image by its 1-based number and the permalink from the
		// detail reply.
		assertEquals("Read interesting comic at Ngomik! \"Sea Birds\" image #1 ( " + link + " ).", shareText(a));

		shadowOf(a).clickMenuItem(R.id.menu_item_set_wallpaper);
		// assertSame shows that the wallpaper is the very bitmap displayed on page 1.
		assertSame(image(page), ShadowWallpaper.wallpaper);
		assertEquals("This artwork image had been set as wallpaper successfully!", ShadowToast.getTextOfLatestToast());

		ArtworkActivity.getViewPager(a).setCurrentItem(1);
		settle();
		assertEquals("Read interesting comic at Ngomik! \"Sea Birds\" image #2 ( " + link + " ).", shareText(a));
	}

	@Test
	public void failedPageImageShowsTheNoticeWithRetryAndClose() throws Exception {
		// Blocking the image loader's network makes every page image fail; the finally block lifts
		// the block so later tests are unaffected.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		try {
			ArtworkActivity a = loaded(viewer("Sea Birds", 2, 0), 3);
			final View one = page(a, ReadComicPageFragment.class, 1), two = page(a, ReadComicPageFragment.class, 2);
			waitFor(() -> one.findViewById(R.id.connection_failure_notification).getVisibility() == View.VISIBLE
					&& two.findViewById(R.id.connection_failure_notification).getVisibility() == View.VISIBLE);
			assertEquals("Internet connection error!", text(one, R.id.notification_message));
			// With no bitmap on the page, setting the wallpaper shows the error toast.
			shadowOf(a).clickMenuItem(R.id.menu_item_set_wallpaper);
			assertEquals("Error when set this artwork image as wallpaper!", ShadowToast.getTextOfLatestToast());

			// Close hides page two's notice without loading it; Retry on page one, after downloads
			// are allowed again, loads only that page's image.
			two.findViewById(R.id.button_close).performClick();
			settle();
			assertEquals(View.GONE, two.findViewById(R.id.connection_failure_notification).getVisibility());
			ImageLoader.getInstance().denyNetworkDownloads(false);
			one.findViewById(R.id.button_retry).performClick();
			waitFor(() -> image(one) != null);
			assertEquals(View.GONE, one.findViewById(R.id.connection_failure_notification).getVisibility());
			assertNull(image(two));
		} finally {
			ImageLoader.getInstance().denyNetworkDownloads(false);
		}
	}

	@Test
	public void tappingAPageTogglesFullscreenWhichHidesItselfAfterTwelveSeconds() throws Exception {
		ArtworkActivity a = loaded(viewer("Sea Birds", 2, 0), 3);
		ViewPager pager = ArtworkActivity.getViewPager(a);
		View content = page(a, ReadComicPageFragment.class, 1).findViewById(R.id.content_wrapper);
		content.performClick();
		settle();
		assertEquals(HIDDEN, pager.getSystemUiVisibility() & HIDDEN);
		assertFalse(a.getActionBar().isShowing());
		content.performClick();
		settle();
		assertEquals(0, pager.getSystemUiVisibility() & HIDDEN);
		assertTrue(a.getActionBar().isShowing());
		int[] strip = new int[2];
		a.findViewById(R.id.comic_view_pager_title_strip).getLocationInWindow(strip);
		// With controls shown, the title strip sits at or below the action bar's bottom edge, so
		// the bar does not cover it.
		assertTrue(strip[1] >= a.getActionBar().getHeight());
		// Counting the 100 ms settle after the second tap, controls are still shown at 11.6 s and
		// hidden by 12.2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11500));
		assertEquals(0, pager.getSystemUiVisibility() & HIDDEN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(HIDDEN, pager.getSystemUiVisibility() & HIDDEN);

		// the return button belongs to pages that aren't reading pages
		View back = a.findViewById(R.id.return_from_fullscreen);
		assertNotEquals(View.VISIBLE, back.getVisibility());
		// In this 3-page pager, index 2 is Extras and index 0 is image one.
		pager.setCurrentItem(2);
		settle();
		assertEquals(View.VISIBLE, back.getVisibility());
		pager.setCurrentItem(0);
		settle();
		assertNotEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void recreationKeepsTheArtworkAndCurrentPage() throws Exception {
		ActivityController<ArtworkActivity> c = viewer("Sea Birds", 3, 0);
		ArtworkActivity a = loaded(c, 4);
		ArtworkActivity.getViewPager(a).setCurrentItem(2);
		settle();
		String id = ArtworkActivity.getArtwork(a).artworkId;
		c.recreate();
		settle();
		ArtworkActivity b = c.get();
		assertEquals("1 / 3|2 / 3|3 / 3|Extras", titles(b));
		assertEquals(2, ArtworkActivity.getViewPager(b).getCurrentItem());
		// The view count stays at 1 across recreation, so rebuilding the activity records no
		// second view.
		assertEquals(1, server.getViews(id));
	}

	private static LauncherActivity launcher(String link) {
		return Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
	}

	@Test
	public void linkOpensTheViewerOnThatArtwork() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		String id = server.addArtwork("Sea Birds", "Ann", "nature", 0, 3, 1, 0, false);
		// The link's last path segment is the artwork id followed by a dash and a slug.
		final LauncherActivity l = launcher("http://gallery.example/artwork/" + id + "-sea-birds");
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		Intent open = shadowOf(l).getNextStartedActivity();
		assertEquals(ArtworkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Sea Birds", ((Artwork)open.getParcelableExtra("artwork_data")).title);
		assertTrue(l.isFinishing());
		// The started intent alone is enough for the viewer to load 3 images plus Extras.
		loaded(Robolectric.buildActivity(ArtworkActivity.class, open), 4);
	}

	private static AlertDialog failureDialog() throws Exception {
		// ProgressDialog extends AlertDialog, so the loading dialog is excluded explicitly.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void linkFailureOffersTryAgainOrCloseAndAnEmptyReplyCloses() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		// No artwork exists yet on this test's fresh server, so the lookup fails and the error
		// dialog appears.
		final LauncherActivity l = launcher("https://gallery.example/artwork/1-sea-birds");
		AlertDialog failed = failureDialog();
		assertEquals("Error when connecting to server!", shadowOf(failed).getMessage().toString());
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertFalse(l.isFinishing()); // the request has finished, and the launcher waits for a choice
		// The artwork added now must get id 1, because the retry below opens it.
		server.addArtwork("Sea Birds", "Ann", "nature", 0, 3, 1, 0, false);
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertEquals(ArtworkActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertTrue(l.isFinishing());

		ShadowAlertDialog.reset();
		final LauncherActivity closed = launcher("https://gallery.example/artwork/9-none");
		failureDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());

		// An artwork with an empty title makes the launcher finish without starting any activity.
		final LauncherActivity empty = launcher("http://gallery.example/artwork/"
				+ server.addArtwork("", "Ann", "nature", 0, 3, 1, 0, false) + "-untitled");
		waitFor(() -> empty.isFinishing());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}
}
