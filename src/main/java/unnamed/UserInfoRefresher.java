/*
 * Refresh listener that reloads the current user from the shared session and copies the stored
 * name, email and cash into the home activity's navigation drawer labels. A null drawer or a null
 * label is skipped.
 */
package unnamed;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

public final class UserInfoRefresher implements UserRefreshListener
{
	private HomeActivity activity;

	public UserInfoRefresher(HomeActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh() 
	{
		try 
		{
			// An exception, such as one from a null session, stops the update silently and leaves
			// any label not yet set with its old text.
			Ngomik.currentUser = Ngomik.userSession.getUser();
			if( HomeActivity.getNavigationDrawer(activity) != null )
			{
				if( HomeActivity.getNavigationDrawer(activity).nameView != null )
				HomeActivity.getNavigationDrawer(activity).nameView.setText(Ngomik.userSession.getString("user_name", null));
				if( HomeActivity.getNavigationDrawer(activity).emailView != null )
				HomeActivity.getNavigationDrawer(activity).emailView.setText(Ngomik.userSession.getString("user_email", null));
				if( HomeActivity.getNavigationDrawer(activity).cashView != null )
				HomeActivity.getNavigationDrawer(activity).cashView.setText(Ngomik.userSession.getString("user_cash", null));
			}
		} 
		catch (Exception e) { }
	}
}
