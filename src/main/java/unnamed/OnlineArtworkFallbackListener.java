/*
 * Reacts to the outcome of reading an offline artwork file by falling back to the online detail
 * load. Cancellation, corruption, a file still downloading, lack of authorization and a read
 * failure show a toast and call loadArtworkDetail, clearing hybridMode first except on
 * cancellation. A missing file finishes the activity. Unlike OfflineArtworkFallbackListener,
 * onReady sets hybridMode to true and does not move the pager.
 */
package unnamed;

import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.model.Artwork;

public final class OnlineArtworkFallbackListener implements OfflineArtworkListener
{
	private ArtworkActivity activity;
	
	public OnlineArtworkFallbackListener(ArtworkActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCanceled() 
	{
		Toast.makeText(activity, "Reading offline artwork canceled! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}

	@Override
	public void onLoaded(Artwork artwork) 
	{
		
	}

	@Override
	public void onNotFound(String filename)
	{
		Toast.makeText(activity, "Offline artwork file not found!", Toast.LENGTH_LONG).show();
		activity.finish();
	}

	@Override
	public void onCorrupt(String filename, String uniqueId)
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Offline artwork file corrupt! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}

	@Override
	public void onReady(Artwork artwork) 
	{
		// hybridMode is set before the hybrid view is shown. The offline images replace those of
		// the artwork already held, which must be non-null.
		activity.hybridMode = true;		
		ArtworkActivity.setOfflineImagesLoaded(activity, true);
		ArtworkActivity.getArtwork(activity).images = artwork.images;
		ArtworkActivity.showHybridArtwork(activity);		
	}

	@Override
	public void onStillDownloading(String id)
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Still downloading offline artwork file! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}

	@Override
	public void onUnauthorized(String id) 
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "This is premium artwork and you are not authorized to read this! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}
	
	@Override
	public void onReadFailed(String id) 
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Failed to read offline artwork file! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}
}
