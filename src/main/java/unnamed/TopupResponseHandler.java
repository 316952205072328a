/*
 * Response handler for a point top-up made from the payment activity; onStart shows the progress
 * indicator. A reply whose "status" is 1 has its "user" object parsed and saved into the session
 * when one exists, the shown points refreshed and a thank-you alert shown. Any other status, a
 * JSON error and each failure callback show the same error alert and then hide progress.
 * Exceptions from showProgress and hideProgress are swallowed, and onFinish does nothing.
 */
package unnamed;

import com.talvelix.activity.PaymentActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopupResponseHandler extends JsonResponseHandler {

	private PaymentActivity activity;
	
	public TopupResponseHandler(PaymentActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		try {
			this.activity.showProgress();
		} catch (Exception e) {  }
	}
	    
    @Override
    public final void onSuccess(JSONObject response) {
		try {
			// getInt throws JSONException when "status" is missing or not numeric. That lands in
			// the catch below, which shows the error alert.
			if (response.getInt("status") == 1) {
				JSONObject userObj = response.getJSONObject("user");
				
				User user = new User(userObj);
				
				// currentUser is replaced only when a session exists, and then with
				// whatever getUser() returns rather than the parsed user.
				if (Ngomik.userSession != null) {
					Ngomik.userSession.saveUser(user);
					Ngomik.currentUser = Ngomik.userSession.getUser();
				}

				// Both calls share one try, so if hideProgress throws, refreshPoints is skipped
				// too.
				try { 
					this.activity.hideProgress();
					this.activity.refreshPoints();
				} catch (Exception e) {}
		        
		        this.activity.showAlert("Topup Point", "Your point had filled up. Thank you for your transaction.");
				
			}
			else {
		        this.activity.showAlert("Topup Point", "Error in processing your request ! Be sure to reply confirmation SMS on your inbox.");
			}
		} catch (JSONException e) {
	        this.activity.showAlert("Topup Point", "Error in processing your request ! Be sure to reply confirmation SMS on your inbox.");
		}
	    
	    // Runs after either status branch or a caught JSON error, so progress is hidden even on
	    // the error paths of onSuccess. On the success path this is a second call, wrapped like
	    // the first.
	    try { this.activity.hideProgress(); } catch (Exception e) { }
    }
    
    @Override
    public final void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
    	super.onFailure(statusCode, throwable, errorResponse);
        this.activity.showAlert("Topup Point", "Error in processing your request ! Be sure to reply confirmation SMS on your inbox.");
        
	    try { this.activity.hideProgress(); } catch (Exception e) { }
    }

    @Override
    public final void onFailure(String message, Throwable throwable) {
    	super.onFailure(message, throwable);
        this.activity.showAlert("Topup Point", "Error in processing your request ! Be sure to reply confirmation SMS on your inbox.");

	    try { this.activity.hideProgress(); } catch (Exception e) { }
    }
    
    @Override
    public final void onFailure(Throwable throwable, JSONObject errorResponse) { 
    	super.onFailure(throwable, errorResponse);
        this.activity.showAlert("Topup Point", "Error in processing your request ! Be sure to reply confirmation SMS on your inbox.");

	    try { this.activity.hideProgress(); } catch (Exception e) { }
    }
    
    @Override
    public final void onFinish() {
    }
}
