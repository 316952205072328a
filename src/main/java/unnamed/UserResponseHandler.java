/*
 * Response handler that refreshes the shared current user. When "status" is 1 and a "user" object
 * is present, its fields are parsed into Ngomik.currentUser, which is saved to the session if one
 * exists. The constructor keeps no reference to the activity, and the failure callbacks only defer
 * to the superclass.
 */
package unnamed;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserResponseHandler extends JsonResponseHandler {
	
	public UserResponseHandler(HomeActivity activity) {
		
	}
	
	@Override
	public final void onStart() {
		
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			if (response.getInt("status") == 1) {
				JSONObject queried = response.getJSONObject("user");
				
				if (queried != null) {
					Ngomik.currentUser.parseJson(queried);
					
					if (Ngomik.userSession != null)
						Ngomik.userSession.saveUser(Ngomik.currentUser);
				}
			}
		} catch (JSONException e) {
			
		}
	}

	@Override
	public final void onFailure(Throwable e, JSONObject error) {
		super.onFailure(e, error);
	}

	@Override
	public final void onFailure(String message, Throwable e) {
		super.onFailure(message, e);
	}

	@Override
	public final void onFailure(int code, Throwable e, JSONObject error) {
		super.onFailure(code, e, error);
	}

	@Override
	public final void onFinish() {
		
	}
}
