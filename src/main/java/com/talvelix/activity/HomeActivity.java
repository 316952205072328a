/*
 * Runs the main signed-in screen. A navigation drawer picks a main section, and for the first
 * three sections an action-bar list spinner narrows the artwork list by category. onCreate
 * restores saved state, fills in the drawer fragment's fields, writes the drawer header from the
 * shared static user, and starts the profile fetch and update requests. It also starts push
 * registration if the app settings flag says that is not yet done. onMainMenuSelected and
 * onNavigationItemSelected both swap the fragment in the container: mainMenuPosition sets the sort
 * order and categoryPosition sets the category slug. Requests are kept in fields so that onDestroy
 * can cancel them.
 */
package com.talvelix.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.SpinnerAdapter;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;
import com.talvelix.R;
import com.talvelix.app.Ngomik;
import com.talvelix.fragment.NavigationDrawerFragment;
import com.talvelix.model.User;

import java.sql.Timestamp;

import unnamed.ApiRequest;
import unnamed.ArtworkListFragment;
import unnamed.AvatarBitmapListener;
import unnamed.AvatarLoader;
import unnamed.CategoryAdapter;
import unnamed.DialogDismissListener;
import unnamed.DrawerSyncRunnable;
import unnamed.DrawerToggle;
import unnamed.DownloadedArtworkFragment;
import unnamed.HeaderUpdater;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.MainMenuListener;
import unnamed.MessageReceiver;
import unnamed.RateUsClickListener;
import unnamed.RequestParams;
import unnamed.ApiClient;
import unnamed.ServerRegistrar;
import unnamed.SettingsFragment;
import unnamed.TermsClickListener;
import unnamed.TrackerName;
import unnamed.UserFetchHandler;
import unnamed.UserInfoRefresher;
import unnamed.UserRefreshListener;
import unnamed.UserResponseHandler;
import unnamed.UserSession;
import android.support.v4.app.FragmentManager;

public class HomeActivity extends FragmentActivity implements
		ActionBar.OnNavigationListener,
		MainMenuListener {
	
	/**
	 * Saved and restored with the instance state. While true, onCreate skips the Google-profile
	 * update request.
	 */
	private boolean completingUserProfile = false;
	
	/**
	 * Index of the current drawer section: 0 is newest, 1 popular, 2 alphabetical, 3 downloaded, 4
	 * settings. Values 0 to 2 switch the action bar into list mode with the category spinner.
	 */
	private int mainMenuPosition = 0;
	/**
	 * Index into the category array built in setupCategoryNavigation, where 0 means all
	 * categories. It is also the spinner item selected again whenever the spinner is rebuilt.
	 */
	private int categoryPosition = 0;
	
	private NavigationDrawerFragment navigationDrawer = null;
	
	/**
	 * Shown by updateActionBar in standard mode. onKeyDown compares it with the new-release title
	 * string to decide whether Back returns to the first section or goes to the framework.
	 */
	private CharSequence title = "";
	
	/**
	 * When null, replaceFragment does a plain replace. Otherwise it hides this fragment and adds
	 * the swap to the back stack.
	 */
	private Fragment currentFragment = null;
	
	/**
	 * Profile fetch started in onCreate, kept so that onDestroy can cancel it.
	 */
	private ApiRequest userRequest = null;
	/**
	 * Profile update carrying the Google account name and gender, cancelled in onDestroy like the
	 * fetch.
	 */
	private ApiRequest updateUserRequest = null;
	/**
	 * Stored from outside through setPendingRequest, so that onDestroy cancels it together with
	 * this activity's own requests.
	 */
	private ApiRequest pendingRequest = null;
	
	private UserRefreshListener refreshListener = null;
	
	private Tracker tracker = null;
	
	/**
	 * Registered in onCreate only on the push-registration path. onDestroy always tries to
	 * unregister it and catches the exception thrown when it was never registered.
	 */
	private BroadcastReceiver messageReceiver = new MessageReceiver(HomeActivity.this);

	/**
	 * Lets classes outside the activity attach a request to this instance so it is cancelled in
	 * onDestroy. Returns the same request so the call can be used inside an assignment.
	 */
	public static ApiRequest setPendingRequest(
			final HomeActivity instance,
			ApiRequest pendingRequest) {
		instance.pendingRequest = pendingRequest;

		return pendingRequest;
	}
	
	/**
	 * Gives classes outside the activity access to the drawer fragment. The value is null when the
	 * layout has no drawer layout.
	 */
	public static NavigationDrawerFragment getNavigationDrawer(final HomeActivity instance) {
		return instance.navigationDrawer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fade transitions replace the default animation when this activity appears.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		// Must run before setContentView, because the framework rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		tracker = ((Ngomik)getApplication()).getTracker(
				TrackerName.APP_TRACKER
		);
		
		title = getTitle();
		
		// The session lives in an application-wide static, so it is created once and reused by the
		// other activities.
		if (Ngomik.userSession == null) {
			Ngomik.userSession = new UserSession(this.getApplicationContext());
		}
		
		// Attaches the refresher bound to this activity, so that session refresh events reach it.
		// The refresher is created once per activity instance.
		if (Ngomik.userSession != null) {
			if (refreshListener == null) {
				refreshListener = new UserInfoRefresher(this);
			}
			
			Ngomik.userSession.setRefreshListener(refreshListener);
		}
		
		// The shared user is loaded from the session only when no other screen has set it yet. An
		// empty User is the fallback when there is no session.
		if (Ngomik.currentUser == null) {
			if (Ngomik.userSession != null) {
				Ngomik.currentUser = Ngomik.userSession.getUser();
			}
			else {
				Ngomik.currentUser = new User();
			}
		}

		// Guests go to the account helper. finish() only schedules the activity to close, so the
		// rest of onCreate still runs in this call.
		if (Ngomik.currentUser.isGuest()) {
			startActivity(new Intent(this, AccountHelperActivity.class));
			finish();
		}
		
		setContentView(R.layout.activity_home);
		
		// These keys must match the ones written in onSaveInstanceState.
		if (savedInstanceState != null) {
			completingUserProfile = savedInstanceState.getBoolean("completing_user_profile");
			mainMenuPosition = savedInstanceState.getInt("current_mainmenu_position");
			categoryPosition = savedInstanceState.getInt("current_category_navigation");
			title = savedInstanceState.getString("current_title");
		}
		
		// If the layout has no drawer layout, navigationDrawer stays null and none of the drawer
		// wiring happens.
		final DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		if (drawerLayout != null) {
			// The drawer fragment is looked up with the framework fragment manager, not the
			// support one. The activity then sets the fragment's public fields (container view,
			// layout, toggle) directly.
			navigationDrawer = (NavigationDrawerFragment)getFragmentManager().
					findFragmentById(R.id.navigation_drawer);
			
			navigationDrawer.containerView = navigationDrawer.getActivity().
					findViewById(R.id.navigation_drawer);
			navigationDrawer.drawerLayout = drawerLayout;
			navigationDrawer.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			
			final android.app.ActionBar actionBar = navigationDrawer.getActivity().getActionBar();
			
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			
			// The toggle links the home button to the drawer, using the drawer icon and the
			// open/close accessibility strings.
			navigationDrawer.drawerToggle = new DrawerToggle(
					navigationDrawer,
					navigationDrawer.getActivity(),
					navigationDrawer.drawerLayout,
					R.drawable.ic_drawer,
					R.string.navigation_drawer_open,
					R.string.navigation_drawer_close
			);
			
			// Opens the drawer on start until the user has learned about it, except when the
			// screen is being recreated from saved state.
			if (!navigationDrawer.userLearnedDrawer && !navigationDrawer.fromSavedInstanceState) {
				navigationDrawer.drawerLayout.openDrawer(navigationDrawer.containerView);
			}
			
			// Posting the sync makes it run after layout, once the drawer's restored open/closed
			// state is known, so the toggle icon matches it.
			navigationDrawer.drawerLayout.post(new DrawerSyncRunnable(navigationDrawer));
			navigationDrawer.drawerLayout.setDrawerListener(navigationDrawer.drawerToggle);
			
			// Shows or hides the drawer's extra view according to the app settings. It is skipped
			// if settings or the view are absent.
			if (Ngomik.appSettings != null && navigationDrawer.extraView != null) {
				navigationDrawer.extraView.setVisibility(
						Ngomik.appSettings.isExtraViewHidden() ? View.GONE : View.VISIBLE);
			}
		}
		
		// Only signed-in users get their name, email, cash and avatar written into the drawer
		// header.
		if (Ngomik.currentUser != null && !Ngomik.currentUser.isGuest()) {
			if (navigationDrawer.nameView != null) {
				navigationDrawer.nameView.setText(Ngomik.currentUser.displayName);
			}
			
			if (navigationDrawer.emailView != null) {
				navigationDrawer.emailView.setText(Ngomik.currentUser.email);
			}
			
			if (navigationDrawer.cashView != null) {
				navigationDrawer.cashView.setText(Ngomik.currentUser.cash);
			}
			
			if (navigationDrawer.avatarView != null) {
				// Uses the cached bitmap when present. Otherwise the image loader fetches the
				// avatar URL into the view, with a listener bound to this activity. An empty
				// avatar string leaves the view as it is.
				if (Ngomik.currentUser.avatarBitmap != null) {
					navigationDrawer.avatarView.setImageBitmap(Ngomik.currentUser.avatarBitmap);
				}
				else if (!Ngomik.currentUser.avatar.isEmpty()) {
					ImageLoader.getInstance().displayImage(Ngomik.currentUser.avatar, navigationDrawer.avatarView,
							new AvatarBitmapListener(this));
				}
			}
			
			if (Ngomik.currentUser != null) {
				// Sends the stored Google token to the current-user endpoint. UserFetchHandler
				// handles the reply, and the request is kept in userRequest for cancellation.
				RequestParams user = new RequestParams();
				
				user.put("google_token", Ngomik.currentUser.getGoogleToken());
				
				userRequest = ApiClient.post("https://api.gallery.example/v1/users/me", user,
						new UserFetchHandler(this));
			}
			
			// Runs when the server-side mode is not "updated" and no profile completion is in
			// progress. If a non-empty Google access token is stored, the name, picture and gender
			// taken from the Google account are pushed to the header and to the server.
			if (!Ngomik.currentUser.mode.equals("updated") && !completingUserProfile) {
				if (Ngomik.currentUser != null && !Ngomik.currentUser.mode.equals("updated")) {
					if (Ngomik.userSession != null && 
							Ngomik.userSession.getString("google_access_token", null) != null &&
							!Ngomik.userSession.getString("google_access_token", null).isEmpty()) {
						String googleAcquiredAccountName = Ngomik.userSession.getString(
								"google_acquired_account_name", null);
						String googleAcquiredAccountPicture = Ngomik.userSession.getString(
								"google_acquired_account_picture", null);
						String googleAcquiredAccountGender = Ngomik.userSession.getString(
								"google_acquired_account_gender", null);
						
						// Nothing is sent unless a non-empty account name exists. The picture is
						// optional, and the gender is sent as read even when absent.
						if (googleAcquiredAccountName != null &&
								!googleAcquiredAccountName.isEmpty()) {
							if (navigationDrawer != null && googleAcquiredAccountName != null &&
									!googleAcquiredAccountName.isEmpty()) {
								// onCreate already runs on the UI thread, so runOnUiThread
								// executes the updater immediately rather than queueing it.
								runOnUiThread(new HeaderUpdater(this, googleAcquiredAccountName));
							}
							
							if (navigationDrawer != null && googleAcquiredAccountPicture != null &&
									!googleAcquiredAccountPicture.isEmpty()) {
								runOnUiThread(new AvatarLoader(this, googleAcquiredAccountPicture));
							}
							
							RequestParams user = new RequestParams();
							
							user.put("name", googleAcquiredAccountName);
							user.put("gender", googleAcquiredAccountGender);
							user.put("google_token", Ngomik.currentUser.getGoogleToken());
							
							// The update request carries name, gender and token. It is kept in
							// updateUserRequest so onDestroy can cancel it.
							updateUserRequest = ApiClient.post("https://api.gallery.example/v1/users/update", user,
									new UserResponseHandler(this));
						}
					}
				}
			}
			
			// Push registration is attempted only until the settings flag records that it has been
			// done.
			if (!Ngomik.appSettings.isGcmRegistered()) {
				try {
					// These checks throw if the device or manifest cannot use GCM. The outer catch
					// swallows that, so registration and the flag write are skipped and will be
					// tried again on the next onCreate.
					GCMRegistrar.checkDevice(this);
					GCMRegistrar.checkManifest(this);
					
					try {
						// Listens for the display-message broadcast action. A failure to register
						// is only printed and does not stop registration.
						registerReceiver(
							messageReceiver,
							new IntentFilter(
									"com.talvelix.util.pushnotification.DISPLAY_MESSAGE"
							)
						);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					if (!Ngomik.appSettings.isGcmRegistered()) {
						String gcmId = GCMRegistrar.getRegistrationId(this);
						
						// An empty registration id means the device has no GCM registration yet.
						// The backoff is reset and registration is started asynchronously with the
						// sender ids.
						if (gcmId.equals("")) {
							String[] senderIds = {
								"YOUR_GCM_SENDER_ID",
							};
							
							GCMRegistrar.resetBackoff(this);
							GCMRegistrar.register(this, senderIds);
						}
						else {
							// With an id already present, GCMRegistrar's own preferences tell
							// whether the server was told about it. The "onServer" flag counts
							// only until its expiration time.
							SharedPreferences cachedServerGcmIds = GCMRegistrar.getPreferences(this);
							boolean isRegistered = cachedServerGcmIds.getBoolean("onServer", false);
							
							Log.v("GCMRegistrar", "Is registered on server: " + isRegistered);
							
							if (isRegistered) {
								// The default of -1 means a missing expiration always counts as
								// expired. For example, a stored time of 1000 with a current time
								// of 2000 turns isRegistered false, so the id is sent to the
								// server again.
								long expirationTime = cachedServerGcmIds.getLong("onServerExpirationTime", -1);
								
					            if (System.currentTimeMillis() > expirationTime) {
					            	Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(expirationTime));
					            	
					            	isRegistered = false;
					            }
							}
							
							if (!isRegistered) {
								ServerRegistrar.register(this, gcmId);
							}
						}
						
						// The flag is written as soon as registration has been started or
						// confirmed, without waiting for the asynchronous GCM result. commit()
						// writes it synchronously.
						SharedPreferences.Editor userPreferencesEditor = Ngomik.appSettings.preferences.edit();
						
						userPreferencesEditor.putBoolean("gcm_registered_newest", true);
						
						userPreferencesEditor.commit();
					}
				} catch (Exception e) {}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built only while the drawer is closed. invalidateOptionsMenu elsewhere
		// brings the code here, and this also refreshes the action bar mode and title.
		boolean result = false;
		
		if (!navigationDrawer.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.home, menu);
			
			updateActionBar();
			
			SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
			
			// Search uses the searchable configuration declared for this activity's component, and
			// query refinement lets suggestions be copied into the query box.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setQueryRefinementEnabled(true);
			
			result = true;
		}
		else {
			result = super.onCreateOptionsMenu(menu);
		}
		
		return result;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// Selecting the category that is already current does nothing. This matters because
		// setupCategoryNavigation selects categoryPosition again every time the spinner is
		// rebuilt.
		if (categoryPosition != position) {
			categoryPosition = position;
			
			String sortBy = "";
			
			// Positions other than 0 to 2 leave the sort key empty. The spinner is only shown for
			// those three sections.
			if (mainMenuPosition == 0) {
				sortBy = "newest";
			}
			else if (mainMenuPosition == 1) {
				sortBy = "popular";
			}
			else if (mainMenuPosition == 2) {
				sortBy = "alphabet";
			}
			
			String category = "";
			
			// The index order must match the label array in setupCategoryNavigation. Index 0, and
			// any index above 10, gives an empty slug, meaning all categories. For example,
			// section 1 with spinner item 3 gives sort "popular", the digital slug and fragment
			// number 2.
			if (position == 0) {
				category = "";
			}
			else if (position == 1) {
				category = getResources().getString(R.string.category_slug_caricature);
			}
			else if (position == 2) {
				category = getResources().getString(R.string.category_slug_character);
			}
			else if (position == 3) {
				category = getResources().getString(R.string.category_slug_digital);
			}
			else if (position == 4) {
				category = getResources().getString(R.string.category_slug_fanart);
			}
			else if (position == 5) {
				category = getResources().getString(R.string.category_slug_icon);
			}
			else if (position == 6) {
				category = getResources().getString(R.string.category_slug_other);
			}
			else if (position == 7) {
				category = getResources().getString(R.string.category_slug_photo);
			}
			else if (position == 8) {
				category = getResources().getString(R.string.category_slug_sketch);
			}
			else if (position == 9) {
				category = getResources().getString(R.string.category_slug_traditional);
			}
			else if (position == 10) {
				category = getResources().getString(R.string.category_slug_wallpaper);
			}
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			try {
				// Replaces the container directly, without going through replaceFragment, so
				// category changes never add back-stack entries.
				fragmentManager.beginTransaction().replace(
					R.id.container,
					ArtworkListFragment.newInstance(
						mainMenuPosition + 1,
						sortBy,
						category,
						"",
						true
					)
				).commit();
			}
			catch (Exception e) {
				fragmentManager.beginTransaction().replace(
					R.id.container,
					ArtworkListFragment.newInstance(
						mainMenuPosition + 1,
						sortBy,
						category,
						"",
						true
					)
				).commit();
			}
		}
		
		// Always returns false, reporting the event as not handled to the action bar.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onMainMenuSelected(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Selecting the drawer entry at lastItemPosition or one before it leaves mainMenuPosition
		// unchanged, so the action bar keeps the previous section's mode.
		if (navigationDrawer != null && position != navigationDrawer.lastItemPosition &&
				position != navigationDrawer.lastItemPosition - 1) {
			mainMenuPosition = position;
		}

		// On failure the same steps are run once more.
		try {
			switch (position) {
				case 1:
					// Fragment numbers are position + 1, the same numbering updateTitle expects.
					// For example, position 1 gives number 2 and the "popular" title.
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"popular",
							"",
							"",
							true
						)
					);

					// Every branch sends one analytics event in category "Home" with value 1,
					// labelled with the chosen section.
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Popular Artwork").
							setLabel("Popular Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 2:
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"alphabet",
							"",
							"",
							true
						)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Alphabetic Artwork").
							setLabel("Alphabetic Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 3:
					replaceFragment(
						fragmentManager,
						DownloadedArtworkFragment.newInstance(position + 1)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Downloaded Artwork").
							setLabel("Downloaded Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 4:
					replaceFragment(
						fragmentManager,
						SettingsFragment.newInstance(position + 1)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Settings").
							setLabel("Settings").
							setValue(1L).
							build()
					);
					
					break;
					
				case 5:				
					// Help is a separate activity, not a fragment, so the container keeps its
					// current content.
					Intent helpIntent = new Intent(this, AccountHelperActivity.class);
					
					helpIntent.putExtra(
						"activity_mode",
						11
					);
					
					startActivity(helpIntent);
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Help").
							setLabel("Help").
							setValue(1L).
							build()
					);
					
					break;
					
				case 6:
					// About is only a dialog and does not change the container.
					showAboutDialog();
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("About").
							setLabel("About").
							setValue(1L).
							build()
					);
					
					break;
					
				default:
					// Position 0 and any position not listed open the newest-artwork list.
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"newest",
							"",
							"",
							true
						)
					);
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Newest Artwork").
							setLabel("Newest Artwork").
							setValue(1L).
							build()
					);
					
					break;
			}
		}
		catch (Exception e) {
			switch (position) {
				case 1:
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"popular",
							"",
							"",
							true
						)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Popular Artwork").
							setLabel("Popular Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 2:
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"alphabet",
							"",
							"",
							true
						)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Alphabetic Artwork").
							setLabel("Alphabetic Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 3:
					replaceFragment(
						fragmentManager,
						DownloadedArtworkFragment.newInstance(position + 1)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Downloaded Artwork").
							setLabel("Downloaded Artwork").
							setValue(1L).
							build()
					);
					
					break;

				case 4:
					replaceFragment(
						fragmentManager,
						SettingsFragment.newInstance(position + 1)
					);

					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Settings").
							setLabel("Settings").
							setValue(1L).
							build()
					);
					
					break;
					
				case 5:				
					Intent helpIntent = new Intent(this, AccountHelperActivity.class);
					
					helpIntent.putExtra(
						"activity_mode",
						11
					);
					
					startActivity(helpIntent);
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Help").
							setLabel("Help").
							setValue(1L).
							build()
					);
					
					break;
					
				case 6:
					showAboutDialog();
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("About").
							setLabel("About").
							setValue(1L).
							build()
					);
					
					break;
					
				default:
					replaceFragment(
						fragmentManager,
						ArtworkListFragment.newInstance(
							position + 1,
							"newest",
							"",
							"",
							true
						)
					);
					
					tracker.send(new EventBuilder().setCategory(
							"Home").
							setAction("Newest Artwork").
							setLabel("Newest Artwork").
							setValue(1L).
							build()
					);
					
					break;
			}
		}
	}
	
	@Override
	public final void resetCategoryPosition(int menuPosition) {
		try {
			// Only the spinner sections 0 to 2 reset the category to "all". Other sections keep
			// the previous value.
			if (menuPosition == 0 || menuPosition == 1 || menuPosition == 2) {
				categoryPosition = 0;
			}
		}
		catch (Exception e) {
			if (menuPosition == 0 || menuPosition == 1 || menuPosition == 2) {
				categoryPosition = 0;
			}
		}
	}

	/**
	 * Numbers follow the position + 1 scheme given to fragments, for example 4 for the
	 * offline-artwork screen. Numbers outside 1 to 5 leave the title unchanged.
	 */
	public final void updateTitle(int number) {
		try {
			switch (number) {
				case 1:
					title = getString(R.string.title_new_release);
					
					break;
					
				case 2:
					title = getString(R.string.title_populer);
					
					break;
					
				case 3:
					title = getString(R.string.title_index);
					
					break;
					
				case 4:
					title = getString(R.string.title_offline_artwork);
					
					break;
				
				case 5:
					title = getString(R.string.title_settings);
					
					break;
			}
		}
		catch (Exception e) {
			switch (number) {
				case 1:
					title = getString(R.string.title_new_release);
					
					break;
					
				case 2:
					title = getString(R.string.title_populer);
					
					break;
					
				case 3:
					title = getString(R.string.title_index);
					
					break;
					
				case 4:
					title = getString(R.string.title_offline_artwork);
					
					break;
				
				case 5:
					title = getString(R.string.title_settings);
					
					break;
			}
		}
		
		// Rebuilding the menu calls updateActionBar, which writes the new title into the action
		// bar.
		invalidateOptionsMenu();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		
		try {
			// Rebuilds list mode and the spinner for sections 0 to 2 after a configuration change.
			// The other sections are left as they are.
			if (mainMenuPosition == 0 || mainMenuPosition == 1 || mainMenuPosition == 2) {
				updateActionBar();
			}
		}
		catch (Exception e) {
			if (mainMenuPosition == 0 || mainMenuPosition == 1 || mainMenuPosition == 2) {
				updateActionBar();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putBoolean("completing_user_profile", completingUserProfile);
		
		savedInstanceState.putInt("current_mainmenu_position", mainMenuPosition);
		savedInstanceState.putInt("current_category_navigation", categoryPosition);
		// Stored as a plain string. onCreate reads it back into title, so the styling of a
		// CharSequence title is lost.
		savedInstanceState.putString("current_title", title.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean result = false;
		
		// Back on any screen other than the new-release one is handled here. On the new-release
		// screen it falls through to super, which normally closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				!title.equals(getString(R.string.title_new_release))) {
			try {
				// In the downloaded section, the fragment can consume Back first. Returning true
				// stops the drawer reset below.
				if (mainMenuPosition == 3) {
					Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(
							R.id.container
					);
					
					if (currentFragment != null) {
						if (currentFragment instanceof DownloadedArtworkFragment) {
							DownloadedArtworkFragment artworkFragment = (DownloadedArtworkFragment)currentFragment;
							
							if (artworkFragment.handleBackPressed()) {
								return true;
							}
						}
					}
				}
			} catch (Exception e) {
				if (mainMenuPosition == 3) {
					Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(
							R.id.container
					);
					
					if (currentFragment != null) {
						if (currentFragment instanceof DownloadedArtworkFragment) {
							DownloadedArtworkFragment artworkFragment = (DownloadedArtworkFragment)currentFragment;
							
							if (artworkFragment.handleBackPressed()) {
								return true;
							}
						}
					}
				}
			}
			
			if (navigationDrawer != null) {
				// Back returns to the first menu entry.
				if (navigationDrawer.lastItemPosition != 0 && navigationDrawer.lastItemPosition - 1 != 0) {
					navigationDrawer.selectedPosition = 0;
				}
				
				// Marks selectedPosition as checked in the drawer list so the highlight follows
				// the reset.
				if (navigationDrawer.drawerListView != null) {
					navigationDrawer.drawerListView.setItemChecked(navigationDrawer.selectedPosition, true);
				}
				
				if (navigationDrawer.mainMenuListener != null) {
					// Resets the category first so that the newest list selected next opens with
					// the "all" category.
					navigationDrawer.mainMenuListener.resetCategoryPosition(0);
					navigationDrawer.mainMenuListener.onMainMenuSelected(0);
				}
				
				// Rebuilds the menu so the action bar switches back to list mode with the spinner.
				navigationDrawer.getActivity().invalidateOptionsMenu();
			}
			
			// Back is always consumed on this path, so it never closes the activity from a
			// non-home section.
			result = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the drawer open or closed and is always consumed.
			if (navigationDrawer != null) {
				if (navigationDrawer.isDrawerOpen()) {
					if (navigationDrawer.drawerLayout != null) {
						navigationDrawer.drawerLayout.closeDrawer(navigationDrawer.containerView);
					}
				}
				else {
					if (navigationDrawer.drawerLayout != null) {
						navigationDrawer.drawerLayout.openDrawer(navigationDrawer.containerView);
					}
				}
			}
			
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reports the screen start to Analytics, paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		// System.gc() is only a request; the runtime may ignore it.
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		try {
			// Throws if the receiver was never registered, which happens whenever the
			// push-registration path did not run. The exception is only printed.
			unregisterReceiver(messageReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// All outstanding requests are cancelled before super.onDestroy, so their handlers do not
		// act on a destroyed activity.
		if (userRequest != null) {
			userRequest.cancel(this, true);
		}
		
		if (updateUserRequest != null) {
			updateUserRequest.cancel(this, true);
		}
		
		if (pendingRequest != null) {
			pendingRequest.cancel(this, true);
		}
		
		super.onDestroy();
	}
	
	private void updateActionBar() {
		// Sections 0 to 2 show the category spinner with the title hidden. Others use standard
		// mode with the title shown. The title is set in both cases but only appears in standard
		// mode.
		android.app.ActionBar actionBar = getActionBar();
		

		try {
			if (mainMenuPosition == 0 || mainMenuPosition == 1 || mainMenuPosition == 2) {
				actionBar.setNavigationMode(
					android.app.ActionBar.NAVIGATION_MODE_LIST
				);
				
				setupCategoryNavigation(actionBar);
				
				actionBar.setDisplayShowTitleEnabled(false);
			}
			else {
				actionBar.setNavigationMode(
					android.app.ActionBar.NAVIGATION_MODE_STANDARD
				);
				
				actionBar.setDisplayShowTitleEnabled(true);
			}
		}
		catch (Exception e) {
			if (mainMenuPosition == 0 || mainMenuPosition == 1 || mainMenuPosition == 2) {
				actionBar.setNavigationMode(
					android.app.ActionBar.NAVIGATION_MODE_LIST
				);
				
				setupCategoryNavigation(actionBar);
				
				actionBar.setDisplayShowTitleEnabled(false);
			}
			else {
				actionBar.setNavigationMode(
					android.app.ActionBar.NAVIGATION_MODE_STANDARD
				);
				
				actionBar.setDisplayShowTitleEnabled(true);
			}
		}
		
		actionBar.setTitle(title);
	}
	
	private void replaceFragment(FragmentManager fragmentManager, Fragment targetFragment) {
		Fragment activeFragment = this.currentFragment;
		
		// With no recorded fragment, the swap is a plain replace with no back-stack entry.
		// Otherwise the old fragment is hidden, the swap is added to the back stack and the target
		// becomes currentFragment.
		if (activeFragment == null) {
			fragmentManager.beginTransaction().replace(
				R.id.container,
				targetFragment
			).commit();
		}
		else {
			fragmentManager.beginTransaction().hide(
				activeFragment
			).replace(
				R.id.container,
				targetFragment
			).show(
				targetFragment
			).addToBackStack(
				null
			).commit();
			
			currentFragment = targetFragment;
		}
	}
	
	private void setupCategoryNavigation(android.app.ActionBar actionBar) {
		// Label order must match the slug mapping in onNavigationItemSelected, index for index,
		// with "all" at 0.
		String[] categories = new String[] {
			getString(R.string.category_all),
			getString(R.string.category_caricature), 
			getString(R.string.category_character),
			getString(R.string.category_digital),
			getString(R.string.category_fanart),
			getString(R.string.category_icon),
			getString(R.string.category_other),
			getString(R.string.category_photo),
			getString(R.string.category_sketch),
			getString(R.string.category_traditional),
			getString(R.string.category_wallpaper)
		};
		
		// Fallback text for the spinner header, replaced by the section title for sections 0 to 2.
		String title = "Gallery";
		
		try {
			if (mainMenuPosition == 0) {
				title = getString(R.string.title_new_release);
			}
			else if (mainMenuPosition == 1) {
				title = getString(R.string.title_populer);
			}
			else if (mainMenuPosition == 2) {
				title = getString(R.string.title_index);
			}
		}
		catch (Exception e) {
			if (mainMenuPosition == 0) {
				title = getString(R.string.title_new_release);
			}
			else if (mainMenuPosition == 1) {
				title = getString(R.string.title_populer);
			}
			else if (mainMenuPosition == 2) {
				title = getString(R.string.title_index);
			}
		}
		
		SpinnerAdapter adapter = new CategoryAdapter(
			this,
			R.layout.dropdown_menu_item,
			title,
			categories
		);
		
		// Makes this activity the spinner callback. Selecting categoryPosition next then triggers
		// onNavigationItemSelected, which ignores it because the index is unchanged.
		actionBar.setListNavigationCallbacks(
			adapter, this
		);
		
		actionBar.setSelectedNavigationItem(
			categoryPosition
		);
	}
	
	private void showAboutDialog() {
		// Inflated without a parent because the dialog supplies its own container.
		View content = LayoutInflater.from(this).
				inflate(R.layout.dialog_about, null);
		
		WebView webView = (WebView)content.
				findViewById(R.id.about_webview);
		
		try {
			// Shows a bundled HTML asset. Any exception while loading it or building the dialog is
			// printed and no dialog appears.
			webView.loadUrl("file:///android_asset/html/about.html");
			
			new AlertDialog.Builder(this).
				setView(content).
				setPositiveButton(
					android.R.string.ok, 
					new DialogDismissListener(this)
				).
				setNeutralButton(
					"Rate Us!",
					new RateUsClickListener(this)
				).
				setNegativeButton(
					R.string.dialog_button_terms, 
					new TermsClickListener(this)
				).
				create().
				show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
