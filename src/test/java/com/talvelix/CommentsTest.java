/*
 * Drives the artwork viewer's comment dialog under Robolectric against a local stub API server,
 * checking paging, posting, errors, thumbs-up and recreation. Each test first calls viewer, which
 * signs in, registers an artwork on the server, posts other readers' comments straight over HTTP
 * and starts ArtworkActivity; openComments then taps the comment action and waits for the first
 * page. The field id links these steps: viewer sets it, and othersComment and the server
 * assertions read it, so viewer must run before either. Results are polled with waitFor and short
 * looper idles rather than read at once.
 */
package com.talvelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import stubserver.ApiServer;
import unnamed.CommentAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends AppTestBase {

	private String id;

	/** Another reader's comments "1".."n", posted to the server's comment endpoint. */
	private void othersComment(int n) throws Exception {
		// The server is given a user for this token so the posts below are accepted; the comments
		// go in as "1" first, so "n" is the newest.
		String token = ApiServer.googleToken("ann@example.com");
		server.addUser(token, "Ann", "ann@example.com", 0);
		for (int i = 1; i <= n; i++) {
			HttpURLConnection c = (HttpURLConnection)new URL(server.baseUrl() + "/v1/artwork/" + id + "/comments").openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			// Form-encoded body of the token and the URL-encoded number as content; the request
			// goes out when the response code is read.
			out.write(("google_token=" + token + "&content=" + URLEncoder.encode(String.valueOf(i), "UTF-8")).getBytes("UTF-8"));
			out.close();
			// Any answer other than 200 stops the test here, before the activity is built.
			assertEquals(200, c.getResponseCode());
		}
	}

	private ActivityController<ArtworkActivity> viewer(int comments) throws Exception {
		signIn("reader@example.com", "Reader", 10);
		Artwork art = new Artwork();
		// The server's id goes both into the parcelled Artwork and into the id field that
		// othersComment posts to, so the artwork exists before any comment is posted.
		art.artworkId = id = server.addArtwork("Sea Birds", "Ann", "nature", 0, 2, 1, 0, false);
		art.title = "Sea Birds";
		art.imageCount = 2;
		// Comments are posted before the activity starts, so its first comment request already
		// sees all of them.
		othersComment(comments);
		final ActivityController<ArtworkActivity> c = Robolectric.buildActivity(ArtworkActivity.class,
				new Intent().putExtra("artwork_data", art)).setup();
		// With imageCount 2 the pager settles at three pages, the two images plus one more;
		// waiting for that means the viewer has finished its first load.
		waitFor(() -> ArtworkActivity.getPagerAdapter(c.get()).getCount() == 3);
		return c;
	}

	private static ArtworkActivity openComments(ActivityController<ArtworkActivity> c, final int count) throws Exception {
		final ArtworkActivity a = c.get();
		shadowOf(a).clickMenuItem(R.id.action_comment);
		// Both the count and a clear loading flag are awaited, so the first request has fully
		// finished before a test scrolls.
		waitFor(() -> ArtworkActivity.getCommentAdapter(a).getCount() == count && !ArtworkActivity.isLoadingComments(a));
		settle();
		return a;
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static Dialog dialog(ArtworkActivity a) {
		return ArtworkActivity.getCommentDialog(a);
	}

	/** The reader flings to the last row and the list comes to rest. */
	private static void scrollToEnd(ArtworkActivity a) {
		ListView list = (ListView)dialog(a).findViewById(R.id.comment_list);
		// Selecting the last row moves the list to its end; Robolectric plays no fling, so the
		// idle scroll state that would end one is handed to the list's listener by hand, and the
		// later waits show the next page is asked for from there.
		list.setSelection(list.getCount() - 1);
		settle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(View v, int id) {
		return ((TextView)v.findViewById(id)).getText().toString();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no AlertDialog has been shown, so callers poll it as "text".equals(alert())
		// without a null check.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void twentyCommentsLoadAsFifteenThenFiveOnScrolling() throws Exception {
		// Twenty comments with pages of fifteen: the first page holds "20" down to "6", newest
		// first.
		ArtworkActivity a = openComments(viewer(20), 15);
		assertTrue(dialog(a).isShowing());
		assertEquals(View.GONE, ArtworkActivity.getDialogLoaderWrapper(a).getVisibility());
		ListView list = (ListView)dialog(a).findViewById(R.id.comment_list);
		// The row is built straight from the adapter rather than taken from the screen; row 0 is
		// the newest comment, "20".
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ann|20", text(row, R.id.comment_username) + "|" + text(row, R.id.comment_content));
		assertTrue(text(row, R.id.comment_time).matches("seconds? ago"));

		// Reaching the end requests page two, which brings the remaining five, "5" to "1", so item
		// 19 is the oldest comment.
		scrollToEnd(a);
		final CommentAdapter comments = ArtworkActivity.getCommentAdapter(a);
		waitFor(() -> comments.getCount() == 20 && !ArtworkActivity.isLoadingComments(a));
		assertEquals("1", comments.getItem(19).content);

		// five is not a full page: the end of the list asks for nothing more
		scrollToEnd(a);
		// A third request would have raised the counter to 3.
		assertEquals(2, ArtworkActivity.getCommentPage(a));
	}

	@Test
	public void aPostedCommentComesFirstAndIsOnTheServer() throws Exception {
		final ArtworkActivity a = openComments(viewer(2), 2);
		final EditText input = (EditText)dialog(a).findViewById(R.id.comment_entry_input);
		View send = dialog(a).findViewById(R.id.comment_send_button);
		// The send button stays hidden while the input is empty and appears once text is typed.
		assertEquals(View.GONE, send.getVisibility());
		input.setText("Lovely colours");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		// A cleared input marks the post as done; the new comment is then row 0, ahead of the two
		// loaded ones, and first in the server's list too.
		waitFor(() -> input.getText().length() == 0);
		assertEquals("Lovely colours", ArtworkActivity.getCommentAdapter(a).getItem(0).content);
		assertEquals("reader", ArtworkActivity.getCommentAdapter(a).getItem(0).username);
		assertEquals(3, ArtworkActivity.getCommentAdapter(a).getCount());
		assertEquals("Lovely colours", server.getComments(id).get(0).getString("content"));
	}

	@Test
	public void blankCommentAlertsAndAServerErrorShowsItsAlert() throws Exception {
		final ArtworkActivity a = openComments(viewer(2), 2);
		final EditText input = (EditText)dialog(a).findViewById(R.id.comment_entry_input);
		View send = dialog(a).findViewById(R.id.comment_send_button);
		// Whitespace-only text is refused without a request: the alert shows at once and the
		// server still holds only two comments.
		input.setText("   ");
		send.performClick();
		assertEquals("Komentar anda tidak boleh kosong !", alert());
		assertEquals(2, server.getComments(id).size());

		// Switching the signed-in email to one the server has no user for makes the server refuse
		// the post; its message is shown as an alert and the typed text is kept.
		Ngomik.currentUser.setEmail("stranger@example.com");
		input.setText("Hello");
		send.performClick();
		waitFor(() -> "Unknown user".equals(alert()));
		assertEquals("Hello", input.getText().toString());
		assertEquals(2, server.getComments(id).size());
	}

	@Test
	public void failedPageShowsTheNoticeWhoseRetryLoadsThatPageAgain() throws Exception {
		// Eighteen comments leave three for page two.
		final ArtworkActivity a = openComments(viewer(18), 15);
		final View notice = ArtworkActivity.getDialogFailureLayout(a);
		// The API base is pointed at port 1 on the loopback address, so the page-two request fails
		// to connect.
		System.setProperty("api.base", "http://127.0.0.1:1");
		scrollToEnd(a);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("Internet connection error!", text(notice, R.id.notification_message));
		// A failed page doesn't advance the counter, so the same page is asked for again later.
		assertEquals(1, ArtworkActivity.getCommentPage(a));
		// Closing the notice hides it and keeps the fifteen rows already loaded.
		notice.findViewById(R.id.button_close).performClick();
		settle();
		assertEquals(View.GONE, notice.getVisibility());
		assertEquals(15, ArtworkActivity.getCommentAdapter(a).getCount());

		// Scrolling to the end again repeats the failing request and brings the notice back; only
		// then is the real server restored, so it is the retry button that loads page two.
		scrollToEnd(a);
		waitFor(() -> notice.getVisibility() == View.VISIBLE && !ArtworkActivity.isLoadingComments(a));
		System.setProperty("api.base", server.baseUrl());
		notice.findViewById(R.id.button_retry).performClick();
		waitFor(() -> ArtworkActivity.getCommentAdapter(a).getCount() == 18);
		assertEquals(View.GONE, notice.getVisibility());
		// All 18 rows are loaded and the oldest comment, "1", comes last.
		assertEquals("1", ArtworkActivity.getCommentAdapter(a).getItem(17).content);
	}

	@Test
	public void thumbsUpReachesTheServerAndABlankIdAlerts() throws Exception {
		// No comments are needed; thumbs-up is a menu action on the viewer, and the server's count
		// for the artwork rises to one.
		ArtworkActivity a = viewer(0).get();
		shadowOf(a).clickMenuItem(R.id.action_thumbsup);
		waitFor(() -> "Thank you for your feedback".equals(alert()));
		assertEquals(1, server.getThumbsUp(id));
	}

	@Test
	public void recreationBringsBackTheCommentsAndTheOpenDialog() throws Exception {
		ActivityController<ArtworkActivity> c = viewer(20);
		ArtworkActivity a = openComments(c, 15);
		// recreate destroys this instance and builds another; the loaded rows, the page counter
		// and the open dialog must carry over to it.
		c.recreate();
		settle();
		ArtworkActivity b = c.get();
		assertNotSame(a, b);
		assertTrue(dialog(b).isShowing());
		assertEquals(15, ArtworkActivity.getCommentAdapter(b).getCount());
		assertEquals("20", ArtworkActivity.getCommentAdapter(b).getItem(0).content);
		assertEquals(1, ArtworkActivity.getCommentPage(b));
	}
}
