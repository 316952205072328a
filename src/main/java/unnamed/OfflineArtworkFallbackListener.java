/*
 * Reacts to the outcome of reading an offline artwork file, falling back to the online detail load
 * for most failures. Cancellation, corruption, a file still downloading, lack of authorization and
 * a read failure each show a toast and call loadArtworkDetail. All of these except cancellation
 * clear hybridMode first. A missing file finishes the activity instead. When the file is ready,
 * its images replace those of the artwork the activity already holds, which is then shown in
 * hybrid mode, and the pager returns to the saved page.
 */
package unnamed;

import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.model.Artwork;

public final class OfflineArtworkFallbackListener implements OfflineArtworkListener
{
	private ArtworkActivity activity;
	
	public OfflineArtworkFallbackListener(ArtworkActivity activity) 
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
	public void onCorrupt(String filename, String name)
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Offline artwork file corrupt! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}

	@Override
	public void onReady(Artwork artwork) 
	{
		ArtworkActivity.setOfflineImagesLoaded(activity, true);
		// Only the images come from the offline artwork; every other field stays that of the
		// artwork already held, which must be non-null here.
		ArtworkActivity.getArtwork(activity).images = artwork.images;
		ArtworkActivity.showHybridArtwork(activity);
		
		// Restores the saved page only when the pager and adapter exist and the index is below the
		// page count; with 5 pages, index 4 is used and index 5 is ignored.
		if( ArtworkActivity.getViewPager(activity) != null && ArtworkActivity.getPagerAdapter(activity) != null && 
			ArtworkActivity.getCurrentPage(activity) < ArtworkActivity.getPagerAdapter(activity).pages.size() )			
			ArtworkActivity.getViewPager(activity).setCurrentItem(ArtworkActivity.getCurrentPage(activity));
	}

	@Override
	public void onStillDownloading(String name)
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Still downloading offline artwork file! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}

	@Override
	public void onUnauthorized(String path) 
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "This is premium artwork and you are not authorized to read this! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}
	
	@Override
	public void onReadFailed(String path) 
	{
		activity.hybridMode = false;
		Toast.makeText(activity, "Failed to read offline artwork file! Continue to fetching online artwork...", Toast.LENGTH_LONG).show();
		activity.loadArtworkDetail();
	}
}
