/*
 * Reacts to the outcome of reading an offline artwork file when there is no online fallback.
 * Cancellation, a missing, corrupt, still-downloading or unauthorized file, and a read failure
 * each show a toast and finish the activity. When the file is ready, the offline artwork is shown
 * and the pager jumps to the saved page; onLoaded does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.model.Artwork;

public final class OfflineArtworkFinishListener implements OfflineArtworkListener
{
	private ArtworkActivity activity;
	
	public OfflineArtworkFinishListener(ArtworkActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCanceled() 
	{
		Toast.makeText(activity, "Reading offline artwork canceled!", Toast.LENGTH_LONG).show();
		activity.finish();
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
		Toast.makeText(activity, "Offline artwork file corrupt!", Toast.LENGTH_LONG).show();
		activity.finish();
	}

	@Override
	public void onReady(Artwork artwork) 
	{
		ArtworkActivity.setOfflineImagesLoaded(activity, true);
		ArtworkActivity.showOfflineArtwork(activity);
		// Jumps only when both pager and adapter exist and the saved index is below the page
		// count; with 10 pages, index 9 is used and index 10 is ignored.
		if( ArtworkActivity.getViewPager(activity) != null && ArtworkActivity.getPagerAdapter(activity) != null && 
			ArtworkActivity.getCurrentPage(activity) < ArtworkActivity.getPagerAdapter(activity).pages.size() )			
			ArtworkActivity.getViewPager(activity).setCurrentItem(ArtworkActivity.getCurrentPage(activity));
	}

	@Override
	public void onStillDownloading(String name) 
	{
		Toast.makeText(activity, "Still downloading offline artwork file!", Toast.LENGTH_LONG).show();
		activity.finish();
	}

	@Override
	public void onUnauthorized(String path) 
	{
		Toast.makeText(activity, "This is premium artwork and you are not authorized to read this!", Toast.LENGTH_LONG).show();
		activity.finish();
	}
	
	@Override
	public void onReadFailed(String path) 
	{
		Toast.makeText(activity, "Failed to read offline artwork file!", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
