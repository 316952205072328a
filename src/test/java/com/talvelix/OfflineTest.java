/*
 * Tests offline artworks end to end under Robolectric: downloading through the viewer's menu,
 * listing archives in HomeActivity's offline section, opening them, and handling broken, partial,
 * foreign and hybrid archives. setUpArtwork signs in, adds a three-image artwork on the stub
 * server and resets the app's static download state, since tests read Ngomik.downloads,
 * Ngomik.cachedImages and the OfflineArtworkManager loading flag. Most tests begin with download,
 * which writes the archive under root; home then opens the offline list, and tap, rows and
 * awaitStarted drive and read it. Opening an archive fills Ngomik.cachedImages, from which the
 * viewer takes its pages.
 */
package com.talvelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.fragment.NavigationDrawerFragment;
import com.talvelix.model.Artwork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.ApiServer;
import unnamed.DownloadTask;
import unnamed.DownloadedArtworkFragment;
import unnamed.OfflineArtworkManager;
import unnamed.ReadComicPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTest extends AppTestBase {

	private String artId;
	private File root, nga;

	@Before
	public void setUpArtwork() throws Exception {
		signIn("reader@example.com", "Reader", 10);
		artId = server.addArtwork("Blue Dawn", "Ann", "drama", 0, 3, 1, 0, false);
		// The download writes the archive as "<title>.nga" in the NArtwork folder of external
		// storage.
		root = new File(Environment.getExternalStorageDirectory(), "NArtwork");
		nga = new File(root, "Blue Dawn.nga");
		// These statics outlive a single test, so they are cleared here before any activity reads
		// them.
		Ngomik.downloads.clear();
		Ngomik.cachedImages = null;
		OfflineArtworkManager.isLoading = false;
	}

	private ArtworkActivity viewer() throws Exception {
		Artwork a = new Artwork();
		a.artworkId = artId;
		a.title = "Blue Dawn";
		a.price = "0";
		final ArtworkActivity v = Robolectric.buildActivity(ArtworkActivity.class, new Intent().putExtra("artwork_data", a)).setup().get();
		// Waits until the pager holds pages, so menu actions run against a loaded viewer.
		waitFor(() -> ArtworkActivity.getPagerAdapter(v).pages.size() > 0);
		return v;
	}

	/** Downloads through the viewer's Download action. */
	private ArtworkActivity download() throws Exception {
		ArtworkActivity v = viewer();
		clickDownload(v);
		// The success toast is awaited first; the start toast came earlier, so showedToast
		// searches every toast shown, not only the latest.
		awaitToast("had downloaded succesfully");
		assertTrue(ShadowToast.showedToast("Begin to download artwork 'Blue Dawn' ..."));
		// When done, the archive exists and the download has left Ngomik.downloads.
		assertTrue(nga.exists() && Ngomik.downloads.isEmpty());
		return v;
	}

	/** The viewer's Download action, from the menu the viewer builds. */
	private static void clickDownload(ArtworkActivity v) {
		RoboMenu menu = new RoboMenu(v);
		// Building the menu through onCreateOptionsMenu gives the item the visibility the activity
		// sets; the action is then delivered as a selection.
		v.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_download).isVisible());
		v.onOptionsItemSelected(menu.findItem(R.id.action_download));
	}

	private static void awaitToast(final String part) throws Exception {
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
	}

	private static Intent awaitStarted(final Activity a) throws Exception {
		// peek leaves the intent queued; getNextStartedActivity then takes it, so a later call
		// sees the next one.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** HomeActivity with the drawer's "Offline Artwork" entry tapped. */
	private static HomeActivity home() {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((NavigationDrawerFragment) h.getFragmentManager().findFragmentById(R.id.navigation_drawer))
				.drawerListView.performItemClick(null, 3, 3);
		// Idling lets the section switch complete before the caller looks for the list.
		shadowOf(Looper.getMainLooper()).idle();
		return h;
	}

	private static ListView list(HomeActivity h) {
		// The list is the first child of the view of the fragment in the container.
		return (ListView) ((ViewGroup) h.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getChildAt(0);
	}

	/** The title and type texts of every row. */
	private static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built with no convertView, so the result doesn't depend on what is laid
			// out; with one archive it reads "Blue Dawn|Artwork;".
			View row = list.getAdapter().getView(i, null, list);
			s += ((TextView) row.findViewById(R.id.offline_item_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.offline_item_type)).getText() + ";";
		}
		return s;
	}

	/** The type text of the row the list shows at position, a few milliseconds on. */
	private static String shownType(ListView list, int position) {
		// Unlike rows, this reads the child on screen, which changes only once a frame has redrawn
		// it; the 5 ms idle lets that frame run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		return ((TextView) list.getChildAt(position).findViewById(R.id.offline_item_type)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	@Test
	public void downloadedArtworkIsListedAndOpensOffline() throws Exception {
		download();
		HomeActivity h = home();
		ListView list = list(h);
		assertEquals("Blue Dawn|Artwork;", rows(list));
		// The list also writes an image file named after the archive; the test waits until it has
		// content before tapping.
		waitFor(() -> new File(root, "Blue Dawn.png").length() > 0);
		tap(list, 0);
		Intent open = awaitStarted(h);
		// The offline intent carries the Artwork under "comic_offline", and opening fills
		// Ngomik.cachedImages with one entry per page whose label is a file path.
		assertEquals("Blue Dawn", ((Artwork) open.getParcelableExtra("comic_offline")).title);
		assertEquals(3, Ngomik.cachedImages.length);
		for (int i = 0; i < 3; i++) {
			// Each cached page decrypts with decryptAes to an image whose top-left pixel, alpha
			// masked off by & 0xFFFFFF, is the color the server gave that page, counted from 1.
			byte[] page = OfflineArtworkManager.decryptAes(Files.readAllBytes(new File(Ngomik.cachedImages[i].label).toPath()));
			assertEquals(ApiServer.pageColor(artId, i + 1), ImageIO.read(new ByteArrayInputStream(page)).getRGB(0, 0) & 0xFFFFFF);
		}
		Files.write(new File(Ngomik.cachedImages[0].label).toPath(), new byte[32]); // a page that can't be decrypted
		// The viewer still lists all three pages even though page 1 can't be read.
		ArtworkActivity v = Robolectric.buildActivity(ArtworkActivity.class, open).setup().get();
		assertEquals(3, ArtworkActivity.getPagerAdapter(v).pages.size());
		View first = null;
		// Page 1's fragment is found by its "artwork_page_number" argument; its image view must
		// still hold a bitmap.
		for (Fragment f : v.getSupportFragmentManager().getFragments())
			if (f instanceof ReadComicPageFragment && f.getArguments().getInt("artwork_page_number") == 1)
				first = f.getView();
		assertEquals(View.GONE, first.findViewById(R.id.loader_wrapper).getVisibility()); // the logo stands in for it
		assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.comic_page_image)).getDrawable()).getBitmap());
	}

	@Test
	public void secondDownloadAndReadOnlyStorageAreRefused() throws Exception {
		ArtworkActivity v = download();
		// A second download of the same artwork is refused with a toast.
		clickDownload(v);
		awaitToast("had downloaded before");
		// With storage marked not writable the action shows an alert and queues nothing.
		Ngomik.isStorageWritable = false;
		clickDownload(v);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not available and writable"));
		assertTrue(Ngomik.downloads.isEmpty());
	}

	@Test
	public void fileLinkOpensOfflineViewer() throws Exception {
		download();
		// Opening a file URI of an archive makes LauncherActivity start the offline viewer and
		// finish; a missing file gives a toast and finishes too.
		LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(nga))).setup().get();
		Intent open = awaitStarted(l);
		assertEquals(ArtworkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Blue Dawn", ((Artwork) open.getParcelableExtra("comic_offline")).title);
		assertEquals(3, Ngomik.cachedImages.length);
		assertTrue(l.isFinishing());
		l = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(root, "Gone.nga")))).setup().get();
		assertEquals("Offline artwork file not found!", ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());
	}

	@Test
	public void archiveOfAnotherUserIsRefused() throws Exception {
		download();
		HomeActivity h = home();
		// The owner's tap starts the viewer; after signing in as someone else the same archive is
		// refused with a toast and nothing starts.
		tap(list(h), 0);
		assertNotNull(awaitStarted(h)); // the owner reads it
		signIn("other@example.com", "Other", 0);
		h = home();
		tap(list(h), 0);
		awaitToast("not authorized");
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void brokenAndUnfinishedFilesInTheList() throws Exception {
		download();
		byte[] bytes = Files.readAllBytes(nga.toPath());
		// Cutting 100 bytes off the end gives a file that carries the archive name but can't be
		// read.
		byte[] cut = Arrays.copyOf(bytes, bytes.length - 100);
		assertTrue(nga.delete());
		// Cut.nga is listed as a plain artwork; its fault only shows when it is opened.
		Files.write(new File(root, "Cut.nga").toPath(), cut);
		// A .ngadownload file with no task in Ngomik.downloads is listed as corrupt.
		File partial = new File(root, "Blue Dawn.ngadownload");
		Files.write(partial.toPath(), cut);
		File late = new File(root, "Late.ngadownload");
		assertTrue(late.createNewFile());
		// Late has a task registered under its path with progress 40, so its row shows downloading
		// and a visible bar at 40.
		DownloadTask task = new DownloadTask(late.getPath());
		task.progress = 40;
		Ngomik.downloads.put(late.getPath(), task);
		HomeActivity h = home();
		ListView list = list(h);
		assertEquals("Blue Dawn|Artwork (corrupt);Cut|Artwork;Late|Artwork (downloading...);", rows(list));
		ProgressBar bar = (ProgressBar) list.getAdapter().getView(2, null, list).findViewById(R.id.offline_item_progress);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		// Tapping a downloading row only toasts, tapping the cut archive reports a read failure,
		// and neither starts an activity.
		tap(list, 2);
		awaitToast("Still downloading");
		tap(list, 1);
		awaitToast("Failed to read offline artwork file!");
		assertNull(shadowOf(h).getNextStartedActivity());
		// a frame comes a frame's time after the list changed, as on a device
		ShadowChoreographer.setPaused(true);
		synchronized (server) { // the server waits, so the new download stays in progress
			tap(list, 0); // the abandoned download starts again, and its row follows it
			waitFor(() -> shownType(list, 0).equals("Artwork (downloading...)"));
		}
		// Leaving the block lets the server finish: the row returns to "Artwork", the partial file
		// is gone and the new archive matches the first download byte for byte.
		waitFor(() -> shownType(list, 0).equals("Artwork"));
		assertTrue(nga.exists());
		assertFalse(partial.exists());
		assertTrue(Arrays.equals(bytes, Files.readAllBytes(nga.toPath())));
	}

	@Test
	public void foldersAndBack() throws Exception {
		download();
		File folder = new File(root, "Series");
		// Once the archive is moved into a subfolder, the root list shows the folder, typed
		// "Artwork".
		assertTrue(folder.mkdir() && nga.renameTo(new File(folder, "Blue Dawn.nga")));
		HomeActivity h = home();
		ListView list = list(h);
		assertEquals("Series|Artwork;", rows(list));
		tap(list, 0);
		// Inside a folder, row 0 is a back entry with an empty type; tapping it goes up a level.
		assertEquals("[ .. back]|;Blue Dawn|Artwork;", rows(list));
		tap(list, 0);
		assertEquals("Series|Artwork;", rows(list));
		tap(list, 0);
		// Row 1 inside the folder opens the archive.
		tap(list, 1);
		assertNotNull(awaitStarted(h));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back inside the folder is consumed and returns to the root list; back at the root is
		// consumed too and replaces the offline fragment.
		assertTrue(h.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Series|Artwork;", rows(list));
		assertTrue(h.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(h.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DownloadedArtworkFragment);
	}

	@Test
	public void hybridArchiveSuppliesTheImages() throws Exception {
		download();
		File ngj = new File(root, "Blue Dawn.ngj");
		// A .ngj copy under the same name puts the viewer in hybrid mode, with the archive's pages
		// and no extras page.
		Files.copy(nga.toPath(), ngj.toPath());
		ArtworkActivity v = viewer();
		assertTrue(v.hybridMode);
		assertEquals(3, ArtworkActivity.getPagerAdapter(v).pages.size()); // archive pages, no extras page
		assertEquals(3, Ngomik.cachedImages.length);
		// Bytes that don't form a readable archive drop the viewer back to online mode: three
		// online pages plus extras, four in all.
		Files.write(ngj.toPath(), "NGAV1000000xx".getBytes());
		v = viewer();
		assertFalse(v.hybridMode);
		assertEquals(4, ArtworkActivity.getPagerAdapter(v).pages.size()); // online pages and extras
	}

	@Test
	public void offlineViewerRestoresItsPagesAfterRecreation() throws Exception {
		download();
		HomeActivity h = home();
		tap(list(h), 0);
		Intent open = awaitStarted(h);
		ActivityController<ArtworkActivity> c = Robolectric.buildActivity(ArtworkActivity.class, open).setup();
		c.recreate(); // the pages come back from memory
		assertEquals(3, ArtworkActivity.getPagerAdapter(c.get()).pages.size());
		Bundle state = new Bundle();
		c.saveInstanceState(state);
		Ngomik.cachedImages = null; // and from the archive when memory lost them
		// The state was saved before the cache was dropped, so the pages must be read from the
		// archive again; the test waits for them and then finds the cache refilled with three
		// entries.
		final ArtworkActivity v = Robolectric.buildActivity(ArtworkActivity.class, open).setup(state).get();
		waitFor(() -> ArtworkActivity.getPagerAdapter(v).pages.size() == 3);
		assertEquals(3, Ngomik.cachedImages.length);
	}
}
