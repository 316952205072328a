package unnamed;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

/**
 * Reloads the current user from the session and copies name, email and cash into the home header.
 */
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
			// With no session this throws, and the whole refresh is skipped without notice.
			Ngomik.currentUser = Ngomik.session.loadUser();
			if( HomeActivity.getUserHeader(activity) != null )
			{
				// Each header view is checked on its own, so a missing view skips only that field.
				if( HomeActivity.getUserHeader(activity).userNameView != null )
				HomeActivity.getUserHeader(activity).userNameView.setText(Ngomik.session.getString("user_name", null));
				if( HomeActivity.getUserHeader(activity).userEmailView != null )
				HomeActivity.getUserHeader(activity).userEmailView.setText(Ngomik.session.getString("user_email", null));
				if( HomeActivity.getUserHeader(activity).userCashView != null )
				HomeActivity.getUserHeader(activity).userCashView.setText(Ngomik.session.getString("user_cash", null));
			}
		} 
		catch (Exception e) { }
	}
}
