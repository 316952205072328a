/*
 * Handles the JSON response of a voucher topup for PaymentActivity. onStart shows loading, every
 * failure overload hides it, and onSuccess checks the status field, saves the returned user and
 * shows an alert for each outcome.
 */
package unnamed;

import com.talvelix.activity.PaymentActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoucherTopupResponseHandler extends JsonResponseHandler 
{
 private PaymentActivity activity;
 
 public VoucherTopupResponseHandler(PaymentActivity activity)
 {
	 this.activity = activity;
 }

 @Override
 public final void onFailure(int statusCode, Throwable error, JSONObject response)
 {
  super.onFailure(statusCode, error, response);
  try
  {
	  // Only the status-code failure reports the error response, and exceptions from reporting are
	  // swallowed so that hiding loading still runs.
	  Ngomik.reportError(this.activity, "Topup Point", response);
  } 
  catch (Exception e) {
  }
  
  try
  {
   this.activity.hideLoading();
  }
  catch (Exception e) {
  }
 }
 
 @Override
 public final void onFailure(String message, Throwable error) {
	  super.onFailure(message, error);
	  try
	  {
	   this.activity.hideLoading();
	  }
	  catch (Exception e) {}
 }
 
 @Override
 public final void onFailure(Throwable error, JSONObject response) {
  super.onFailure(error, response);
  try
  {
   this.activity.hideLoading();
  }
  catch (Exception e) {}
 }
 
 @Override
 public final void onFinish() {}

 @Override
 public final void onStart()
 {
  try
  {
   this.activity.showLoading();
  }
  catch (Exception e) {}
 }
 
 @Override
 public final void onSuccess(JSONObject response)
 {
  try
  {
   // Only status 1 counts as filled, and any other number gets the not-found-or-used alert. A
   // missing status field or user object goes to the JSONException alert.
   if (response.getInt("status") == 1) 
   {
    JSONObject userObj = response.getJSONObject("user");
    User user = new User(userObj);
    if (Ngomik.userSession != null) 
    {
    	Ngomik.userSession.saveUser(user); 
    	// Ngomik.authToken is reloaded from the session right after the user is saved. Without a
    	// session, both stay unchanged.
    	Ngomik.authToken = Ngomik.userSession.getAuthToken();
    }
    try
    {
     this.activity.hideLoading();
     this.activity.refreshPoints();
    }
    catch (Exception e)
    {
    } 
    this.activity.showAlert("Topup Point", "Your point had filled up. Thank you for your transaction.");
   }
   else
   {
    this.activity.showAlert("Topup Point", "Error in processing your request ! Your voucher code not found or already used.");
   }
  }
  catch (JSONException e) {
   this.activity.showAlert("Topup Point", "Error in processing your request ! Check your voucher code and try again later.");
  }
  
  // Runs on every path, so loading is hidden even when the status is not 1 or parsing failed.
  try
  {
   this.activity.hideLoading();
  }
  catch (Exception e) {}
 }
}
