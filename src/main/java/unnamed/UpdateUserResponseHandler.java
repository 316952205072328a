/*
 * Handles the reply to the avatar upload posted by AvatarUploadCallback. When "status" is 1 and a
 * "user" object is present, its fields are parsed into the shared current user, which is then
 * saved to the session if one exists. Any JSONException from these reads is caught and ignored. Of
 * the failures, only the status-code one reports anything: it calls Ngomik.reportError with the
 * home activity, reached through the callback's loader.
 */
package unnamed;

import com.talvelix.app.Ngomik;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateUserResponseHandler extends JsonResponseHandler {
	private AvatarUploadCallback avatarUploadCallback;
	
	UpdateUserResponseHandler(AvatarUploadCallback avatarUploadCallback) {
		this.avatarUploadCallback = avatarUploadCallback;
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
		try {
			Ngomik.reportError(avatarUploadCallback.loader.homeActivity, "Update User", error);
		} catch (Exception ex) {
			
		}
	}

	@Override
	public final void onFinish() {
		
	}
}
