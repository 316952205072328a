/*
 * Handles the HTTP response for buying artwork. onStart covers the screen with a dark full-size
 * loading overlay that takes clicks, shows a purchasing label and then tells the purchase callback
 * that buying started. A success with status 1 builds the artwork, stores the returned cash in the
 * user session preferences and triggers the refresh listener. It then hides the overlay, reports
 * the purchase finished and unlocks the purchased pages. Other outcomes hide the overlay and
 * report failure. Exceptions are caught and ignored throughout.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.json.JSONObject;

public final class PurchaseHandler extends JsonResponseHandler
{
	private ArtworkActivity activity;

	public PurchaseHandler(ArtworkActivity activity) 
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
			ArtworkActivity.getLoadingOverlay(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.GONE);
			// HTTP 417 still unlocks the purchased pages, and 402 first reports insufficient
			// points; for these and every other code onPurchaseFailed is called afterwards.
			if( statusCode == 417 )
			{
				ArtworkActivity.unlockPurchasedPages(activity);
			}
			else if( statusCode == 402 )
			{
				ArtworkActivity.getPurchaseCallback(activity).onPointsInsufficient();
			}
			
			ArtworkActivity.getPurchaseCallback(activity).onPurchaseFailed();
		}
		catch(Exception e) {	}
	}
	
	@Override
	public void onFailure(String responseBody, Throwable error)
	{
		super.onFailure(responseBody, error);
		try
		{
			ArtworkActivity.getLoadingOverlay(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.GONE);			
			ArtworkActivity.getPurchaseCallback(activity).onPurchaseFailed();
		}
		catch(Exception ex) {}
	}
	
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(e, errorResponse);
		try 
		{
			ArtworkActivity.getLoadingOverlay(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.GONE);
			ArtworkActivity.getPurchaseCallback(activity).onPurchaseFailed();
		} 
		catch (Exception ex) 
		{

		}
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		// artwork stays null unless status is 1 and the item parses, and that null selects the
		// failure or success branch below. An exception while reading cash or saving it comes
		// after artwork is set, so it is swallowed and the purchase still counts as finished.
		Artwork artwork = null;
		try
		{
			if( response.getInt("status") == 1 )
            {
				artwork = new Artwork(response.getJSONObject("item"));
				// Cash is saved only when there is both a current user and a session; commit
				// writes the preference synchronously before the refresh listener reads it.
				if( Ngomik.currentUser != null )
				{
					String cash = response.getJSONObject("user").getString("cash");
					if( Ngomik.userSession != null )
					{
						SharedPreferences.Editor editor = UserSession.getEditor();
						editor.putString("user_cash", cash);
						editor.commit();
						if( UserSession.refreshListener != null )
						{
							UserSession.refreshListener.onRefresh();
						}
					}
				}
            }
		}
		catch( Exception ex ) {}
		
		try
		{
		    if( artwork == null )
		    {
		    	ArtworkActivity.getLoadingOverlay(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		    	ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.GONE);
		    	ArtworkActivity.getPurchaseCallback(activity).onPurchaseFailed();
		    }
		    else
		    {
		    	ArtworkActivity.getLoadingOverlay(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		    	ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.GONE);
		    	ArtworkActivity.getPurchaseCallback(activity).onPurchaseFinished();
		    	ArtworkActivity.unlockPurchasedPages(activity);
		    }
		} 
		catch (Exception e) 
		{
			
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart()
	{
		try
		{
			ArtworkActivity.getLoadingOverlay(activity).setBackgroundResource(R.drawable.overlay_gradient_dark);
			ArtworkActivity.getLoadingOverlay(activity).setVisibility(View.VISIBLE);
			// FILL_PARENT makes the overlay cover its whole parent. The click listener, which does
			// nothing, makes the overlay consume taps so views underneath get none.
			ArtworkActivity.getLoadingOverlay(activity).setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			ArtworkActivity.getLoadingOverlay(activity).setOnClickListener(new PurchaseOverlayClickListener(this));
			ArtworkActivity.getProgressText(activity).setText("Puchasing comic ...");
            ArtworkActivity.getProgressText(activity).setVisibility(View.VISIBLE);
            ArtworkActivity.getProgressBar(activity).setIndeterminate(true);
			// Called last. If any earlier step throws, onPurchaseStarted is skipped.
			ArtworkActivity.getPurchaseCallback(activity).onPurchaseStarted();
		}
		catch(Exception e) {}
	}
	
	@Override
	public void onFinish()
	{
		super.onFinish();
	}

}
