/*
 * Extends the support drawer toggle so that every open or close event calls the base handler first
 * and then acts through the fragment it was built with. Both events refresh the host activity's
 * options menu. On an open, the fragment's userLearnedDrawer flag is set and stored under
 * PREF_USER_LEARNED_DRAWER in the default shared preferences.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.talvelix.fragment.NavigationDrawerFragment;

/**
 * The action bar drawer toggle of the home screen. Opening or closing the drawer rebuilds the
 * options menu, and the first opening is remembered so the drawer no longer opens by itself.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {

	private NavigationDrawerFragment fragment;

	public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);

		// A drawer event can arrive while the fragment is detached, when getActivity() would
		// return null, so the event is dropped.
		if (!fragment.isAdded()) {
			return;
		}

		fragment.getActivity().invalidateOptionsMenu();
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);

		if (!fragment.isAdded()) {
			return;
		}

		// The in-memory flag is checked first, so the preference write happens on the first open
		// only.
		if (!fragment.userLearnedDrawer) {
			fragment.userLearnedDrawer = true;

			// commit writes synchronously on the UI thread before the menu is refreshed.
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().
					putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).commit();
		}

		fragment.getActivity().invalidateOptionsMenu();
	}
}
