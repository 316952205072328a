/*
 * Runnable that fills the navigation drawer's header. The name view gets the string passed in, and
 * the email and cash views get values from the current user. A view that is null is skipped, so a
 * drawer lacking one of them is left untouched.
 */
package unnamed;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

public final class HeaderUpdater implements Runnable {

	private HomeActivity homeActivity;
	private String header;
	
	public HeaderUpdater(HomeActivity homeActivity, String header) {
		this.homeActivity = homeActivity;
		this.header = header;
	}
	
	@Override
	public final void run() {
		if (HomeActivity.getNavigationDrawer(homeActivity).nameView != null)
			HomeActivity.getNavigationDrawer(homeActivity).nameView.setText(header);
		
		if (HomeActivity.getNavigationDrawer(homeActivity).emailView != null)
			HomeActivity.getNavigationDrawer(homeActivity).emailView.setText(Ngomik.currentUser.email);

		if (HomeActivity.getNavigationDrawer(homeActivity).cashView != null)
			HomeActivity.getNavigationDrawer(homeActivity).cashView.setText(Ngomik.currentUser.cash);
	} 
}
