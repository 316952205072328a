/*
 * The drawer's header and menu list are built here, the selected entry is kept across recreation,
 * and every pick is forwarded to the host activity. The activity must implement MainMenuListener;
 * onAttach stores it before onCreate, so the first selectItem call already reaches it.
 * drawerLayout, containerView and drawerToggle stay null until set from outside, and each use
 * checks for that.
 */
package com.talvelix.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelix.R;

import unnamed.DrawerToggle;
import unnamed.MainMenuListener;

/**
 * The home screen's navigation drawer: a header with the user's avatar, name, email and cash,
 * and the main menu. HomeActivity wires the drawer layout, the container view and the toggle
 * after its layout is inflated; picking an entry is passed on to the activity's MainMenuListener.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Key of the stored flag read into userLearnedDrawer; this class only reads it.
	 */
	public static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	public View containerView = null;
	public DrawerLayout drawerLayout = null;
	public DrawerToggle drawerToggle = null;

	public boolean userLearnedDrawer = false;
	/**
	 * True when onCreate restored the selection from a saved state.
	 */
	public boolean fromSavedInstanceState = false;

	public View extraView = null;
	public TextView nameView = null;
	public TextView emailView = null;
	public TextView cashView = null;
	public ImageView avatarView = null;

	public ListView drawerListView = null;
	/**
	 * Index of the last menu entry, 6 for seven entries; it is still 0 until onCreateView builds
	 * the list.
	 */
	public int lastItemPosition = 0;
	public int selectedPosition = 0;

	public MainMenuListener mainMenuListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException when the activity does not implement
		// MainMenuListener.
		mainMenuListener = (MainMenuListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).
				getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			fromSavedInstanceState = true;
		}

		// Nothing else loads the first section, so the saved (or first) entry is picked here.
		selectItem(selectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View drawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		avatarView = (ImageView)drawerView.findViewById(R.id.drawer_avatar);
		nameView = (TextView)drawerView.findViewById(R.id.drawer_name);
		emailView = (TextView)drawerView.findViewById(R.id.drawer_email);
		extraView = drawerView.findViewById(R.id.drawer_extra);
		cashView = (TextView)drawerView.findViewById(R.id.drawer_cash);
		drawerListView = (ListView)drawerView.findViewById(R.id.drawer_list);

		// Positions match HomeActivity.onMainMenuSelected: the last two entries open a screen or a
		// dialog instead of a section.
		String[] menu = new String[] {
			getString(R.string.title_new_release),
			getString(R.string.title_populer),
			getString(R.string.title_index),
			getString(R.string.title_offline_artwork),
			getString(R.string.title_settings),
			getString(R.string.title_help),
			getString(R.string.title_about)
		};

		drawerListView.setAdapter(new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_list_item_activated_1,
				android.R.id.text1,
				menu
		));
		drawerListView.setOnItemClickListener(this);
		// Restores the highlight of selectedPosition, which onCreate may have read from saved
		// state.
		drawerListView.setItemChecked(selectedPosition, true);

		// Set only after the list exists, so the selectItem call made from onCreate sees 0 here.
		lastItemPosition = menu.length - 1;

		return drawerView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}

	public boolean isDrawerOpen() {
		// False until the drawer is wired, so callers see a closed drawer before that.
		return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
	}

	private void selectItem(int position) {
		// Help and About act without becoming the selection
		if (position < lastItemPosition - 1) {
			selectedPosition = position;
		}

		if (drawerListView != null) {
			// Re-checks the kept selection, so tapping position 5 or 6 leaves the earlier entry
			// highlighted.
			drawerListView.setItemChecked(selectedPosition, true);
		}

		if (drawerLayout != null) {
			drawerLayout.closeDrawer(containerView);
		}

		if (mainMenuListener != null) {
			// The tapped position is passed on even when it did not become the selection;
			// resetCategoryPosition runs before onMainMenuSelected.
			mainMenuListener.resetCategoryPosition(position);
			mainMenuListener.onMainMenuSelected(position);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so that picks made after detaching do not reach the old activity.
		mainMenuListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// onCreate reads it back under the same key.
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens and closes the drawer.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
