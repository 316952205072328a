/*
 * Handles the HTTP response for submitting a rating. onStart and onFinish toggle the title-bar
 * progress spinner, a success with status 1 thanks the user in an alert, and failures report the
 * error or show a network-failure alert.
 */
package unnamed;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.app.Ngomik;

import org.json.JSONException;
import org.json.JSONObject;

public final class RatingHandler extends JsonResponseHandler
{
	private ArtworkActivity activity;
	
	public RatingHandler(ArtworkActivity activity) 
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse)
	{
		super.onFailure(statusCode, throwable, errorResponse);
		try 
		{
			// Exceptions raised while reporting are swallowed.
			Ngomik.reportError(activity, "Give Rating ", errorResponse);
		} 
		catch (Exception e) 
		{	
		}
	}
	
	@Override
	public void onFailure(String responseBody, Throwable error)
	{
		super.onFailure(responseBody, error);
		activity.showAlert("Post Comment", "Network failure when post your rating!");
	}
	
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(e, errorResponse);
		activity.showAlert("Post Comment", "Network failure when post your rating!");
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		// status defaults to 0, so a response without a readable status shows nothing.
		int status = 0;
		try 
		{
			status = response.getInt("status");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		if( status == 1 )
		{
			activity.showAlert("Give Rating", "Thank you for your feedback");
		}
	}
	
	@Override
	public void onStart() 
	{
		activity.setProgressBarIndeterminateVisibility(true);
	}
	
	@Override
	public void onFinish()
	{
		activity.setProgressBarIndeterminateVisibility(false);
	}
}
