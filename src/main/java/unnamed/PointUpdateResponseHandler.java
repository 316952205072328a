/*
 * Handles the JSON response of a point request for PaymentActivity in two modes set by isUpdate.
 * Update mode uses the activity's progress dialog, and fill mode uses the loading indicator that
 * onStart shows. Every failure overload closes the indicator of its mode and calls
 * finishPointUpdate with that mode. On success the returned user is saved to the session when one
 * exists, an alert is shown and the points are refreshed.
 */
package unnamed;

import com.talvelix.activity.PaymentActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.User;

import org.json.JSONObject;

public final class PointUpdateResponseHandler extends JsonResponseHandler
{
	private PaymentActivity activity;
	private boolean isUpdate;

	public PointUpdateResponseHandler(PaymentActivity activity, boolean isUpdate)
	{
		this.activity = activity;
		this.isUpdate = isUpdate;
	}

	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject response)
	{
		super.onFailure(statusCode, error, response);
		if (this.isUpdate) {
			if (PaymentActivity.getProgressDialog(this.activity) != null) {
				PaymentActivity.getProgressDialog(this.activity).dismiss();
			}
		} else {
			try {
				this.activity.hideLoading();
			} catch (Exception e) {
			}
		}
		this.activity.finishPointUpdate(this.isUpdate);
	}

	@Override
	public final void onFailure(String message, Throwable error)
	{
		super.onFailure(message, error);
		if (this.isUpdate) {
			if (PaymentActivity.getProgressDialog(this.activity) != null) {
				PaymentActivity.getProgressDialog(this.activity).dismiss();
			}
		} else {
			try {
				this.activity.hideLoading();
			} catch (Exception e) {
			}
		}
		this.activity.finishPointUpdate(this.isUpdate);
	}

	@Override
	public final void onFailure(Throwable error, JSONObject response)
	{
		super.onFailure(error, response);
		if (this.isUpdate) {
			if (PaymentActivity.getProgressDialog(this.activity) != null) {
				PaymentActivity.getProgressDialog(this.activity).dismiss();
			}
		} else {
			try {
				this.activity.hideLoading();
			} catch (Exception e) {
			}
		}
		this.activity.finishPointUpdate(this.isUpdate);
	}

	@Override
	public final void onFinish() {}

	@Override
	public final void onStart()
	{
		if (!this.isUpdate) {
			try {
				this.activity.showLoading();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onSuccess(JSONObject response)
	{
		try {
			// A response without a "user" object throws here and goes to the error alert, which
			// returns before any indicator is closed or any points are refreshed.
			JSONObject userObj = response.getJSONObject("user");
			if (Ngomik.userSession != null) {
				Ngomik.userSession.saveUser(new User(userObj));
			}
			if (this.isUpdate) {
				if (PaymentActivity.getProgressDialog(this.activity) != null) {
					PaymentActivity.getProgressDialog(this.activity).dismiss();
				}
				this.activity.showAlert("Ngomik Point", "Your point information had updated!");
			} else {
				this.activity.showAlert("Ngomik Point", "Your point had filled up. Thank you for your transaction.");
				// hideLoading and refreshPoints share one try, so an exception from hideLoading
				// also skips the refresh. The return then skips the refresh below.
				try {
					this.activity.hideLoading();
					this.activity.refreshPoints();
				} catch (Exception e) {
				}
				return;
			}
		} catch (Exception e) {
			this.activity.showAlert("Ngomik Point",
					"Error in processing your request ! Try again later.");
			return;
		}
		// Reached only in update mode after the user is saved.
		try {
			this.activity.refreshPoints();
		} catch (Exception e) {
		}
	}
}
