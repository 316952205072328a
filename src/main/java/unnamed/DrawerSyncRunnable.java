/*
 * Runnable wrapper that lets the fragment's drawerToggle.syncState call be posted and run later.
 */
package unnamed;

import com.talvelix.fragment.NavigationDrawerFragment;

/**
 * Syncs the drawer indicator with the drawer state once the drawer layout has been laid out.
 */
public final class DrawerSyncRunnable implements Runnable {

	private NavigationDrawerFragment fragment;

	public DrawerSyncRunnable(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.drawerToggle.syncState();
	}
}
