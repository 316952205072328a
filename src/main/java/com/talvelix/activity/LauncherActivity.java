/*
 * Routes the app's entry point by sign-in state and by the incoming data URI. Guests go to the
 * account helper. Signed-in users with no URI, or with an unrecognised one, go to the home screen.
 * Artwork web links start a fetch of that artwork's details, and file URIs restore an offline
 * archive. The artworkLoading flag blocks a second fetch and is changed from outside through the
 * static setter.
 */
package com.talvelix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.talvelix.R;
import com.talvelix.app.Ngomik;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.ComicDetailHandler;
import unnamed.FinishOnCancelListener;
import unnamed.OfflineArtworkCallback;
import unnamed.OfflineArtworkManager;
import unnamed.RequestParams;
import unnamed.UserSession;

public class LauncherActivity extends Activity {
	private boolean artworkLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Ngomik.userSession == null) {
			Ngomik.userSession = new UserSession(this.getApplicationContext());
		}
		
		if (Ngomik.currentUser == null) {
			if (Ngomik.userSession != null) {
				Ngomik.currentUser = Ngomik.userSession.getUser();
			}
		}
		
		if (Ngomik.currentUser != null && !Ngomik.currentUser.isGuest()) {			
			Intent intent = this.getIntent();
			
			String dataUri = intent.getDataString();
			
			// With no data URI this is an ordinary launch, so the home screen opens and the
			// launcher closes.
			if (intent == null || dataUri == null) {
				startActivity(
					new Intent(this, HomeActivity.class)
				);
				
				finish();
			}
			else {			
				// Group 2 holds the digits before the first hyphen after /artwork/. For example,
				// ".../artwork/42-sunset" gives "42". find() accepts the pattern anywhere in the
				// URI.
				final Pattern pattern = Pattern.compile(
					"http(s)?:\\/\\/gallery.example\\/artwork\\/([0-9]*)\\-(.*)"
				);
				
				final Matcher matcher = pattern.matcher(
					dataUri
				);
				
				if (matcher.find()) {
					String artworkId = matcher.group(2);
					
					loadArtwork(artworkId);
				}
				else {
					if (dataUri.startsWith("file")) {
						// Strips the scheme to get a path. '+' is turned into %2B before decoding
						// so a literal plus stays a plus instead of becoming a space: "a+b%20c"
						// decodes to "a+b c". If decoding fails, the undecoded path is used.
						dataUri = dataUri.replace("file://", "");
						try {
							dataUri = URLDecoder.decode(dataUri.replace("+", "%2B"), "UTF-8");
						}
						catch (Exception e) {
							
						}
						
						OfflineArtworkManager.restoreArchive(
							this,
							dataUri,
							new OfflineArtworkCallback(this),
							false
						);
					}
					else {
						startActivity(
							new Intent(this, HomeActivity.class)
						);
						
						finish();
					}
				}
			}
		}
		else {
			startActivity(
				new Intent(this, AccountHelperActivity.class)
			);
			
			finish();
		}
	}
	
	public final void loadArtwork(String artworkId) {
		// Does nothing while a fetch is flagged as running. This method itself never sets the
		// flag.
		if (!artworkLoading) {
			RequestParams params = new RequestParams();
			
			final String height = this.getString(
					R.string.comic_cover_height
			);
			
			final String width = this.getString(
					R.string.comic_cover_width
			);
			
			// Chapter covers are requested with the same width and height strings as the main
			// cover.
			params.put("cover_width", width);
			params.put("cover_height", height);
			params.put("chapter_cover_width", width);
			params.put("chapter_cover_height", height);
			
			params.put("google_token", Ngomik.currentUser.getGoogleToken());
			
			// The dialog is indeterminate and cancelable. Its cancel listener is bound to this
			// activity, and the dialog is passed to the response handler.
			final ProgressDialog progressDialog = ProgressDialog.show(
					this,
					"Loading Comic Data",
					"Please wait until comic viewed ...",
					true,
					true,
					new FinishOnCancelListener(this)
			);
			
			ApiClient.get(
					"https://api.gallery.example/v1/artwork/{id}".replace(
							"{id}", artworkId
					),
					params,
					new ComicDetailHandler(
							this,
							artworkId,
							progressDialog
					)
			);
		}
	}
	
	/**
	 * Alert helper with a title, message and two buttons. The caller supplies the button labels
	 * and listeners.
	 */
	public final void showConfirmDialog(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(this).setTitle(title).
		setMessage(message).
		setPositiveButton(positiveButton, positiveListener).
		setNegativeButton(negativeButton, negativeListener).
		setIcon(android.R.drawable.ic_dialog_alert).
		show();
	}
	
	public static boolean setArtworkLoading(
			final LauncherActivity instance,
			boolean artworkLoading) {
		instance.artworkLoading = artworkLoading;

		return artworkLoading;
	}
}
