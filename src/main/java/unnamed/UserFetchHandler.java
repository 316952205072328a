/*
 * Handles the HTTP response that fetches the current user. On success it builds a User from the
 * "user" object and saves it to the shared session when one exists; failures only defer to the
 * base class, and start and finish do nothing.
 */
package unnamed;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.json.JSONObject;

public final class UserFetchHandler extends JsonResponseHandler
{
	/**
	 * The activity argument is ignored.
	 */
	public UserFetchHandler(HomeActivity activity) 
	{
		
	}

	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse)
	{
		super.onFailure(statusCode, e, errorResponse);
	}
	
	@Override
	public void onFailure(String responseBody, Throwable error)
	{
		super.onFailure(responseBody, error);
	}
	
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(e, errorResponse);		
	}

	@Override
	public void onSuccess(JSONObject response)
	{
		// A missing "user" object or a parse error is swallowed before anything is saved.
		try 
		{
			JSONObject userJson = response.getJSONObject("user");
			if( Ngomik.userSession != null )
			Ngomik.userSession.saveUser(new User(userJson));
		} 
		catch (Exception e) { }
	}
		
	@Override
	public void onStart() 
	{
		
	}

	@Override
	public void onFinish()
	{
		
	}
}
