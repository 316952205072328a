/*
 * Drives the artwork activity's loading state during the HTTP request for chapter data. onStart
 * marks the chapter as loading and puts the progress bar into indeterminate mode. onProgress turns
 * byte counts into a capped percentage for the bar and its label, and onSuccess hands the JSON to
 * the activity. Each failure variant clears the loading flag and shows the cover error, and
 * onFinish clears the flag again.
 */
package unnamed;

import com.talvelix.activity.ArtworkActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChapterDownloadHandler extends JsonResponseHandler
{
	private ArtworkActivity activity;
	
	public ChapterDownloadHandler(ArtworkActivity activity) 
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize) 
	{
		super.onProgress(bytesWritten, totalSize);
		// The percent comes from bytes written alone, divided by 150 and capped at 100: 7,500
		// bytes gives 50, and anything from 15,000 bytes up gives 100.
		int progress = (int) (bytesWritten / 150.0f);
		progress = (progress > 100) ? 100: progress;
		if( ArtworkActivity.getProgressBar(activity) != null )
		{
			// Switches the bar from the indeterminate mode set in onStart to determinate once byte
			// counts arrive.
			if( ArtworkActivity.getProgressBar(activity).isIndeterminate() )
				ArtworkActivity.getProgressBar(activity).setIndeterminate(false);
			ArtworkActivity.getProgressBar(activity).setProgress(progress);
		}
		
		if( ArtworkActivity.getProgressText(activity) != null )
		ArtworkActivity.getProgressText(activity).setText("loading comic chapter" + " (" + progress + "%)");
	}

	@Override
	public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, throwable, errorResponse);
		ArtworkActivity.setLoadingChapter(activity, false);
		activity.showCoverError();
	}
	
	@Override
	public void onFailure(String responseBody, Throwable error)
	{
		super.onFailure(responseBody, error);
		ArtworkActivity.setLoadingChapter(activity, false);
		activity.showCoverError();
	}
	
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(e, errorResponse);
		ArtworkActivity.setLoadingChapter(activity, false);
		activity.showCoverError();
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		try 
		{
	    	// Parsing and display are left to the activity; any exception they throw shows the
	    	// cover error instead.
	    	ArtworkActivity.onArtworkDetailLoaded(activity, response);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			activity.showCoverError();
		}
	}
	
	@Override
	public void onStart() 
	{
		// The loading flag is raised here and lowered by onFinish or a failure callback.
		ArtworkActivity.setLoadingChapter(activity, true);
		if( ArtworkActivity.getProgressBar(activity) != null )
	    ArtworkActivity.getProgressBar(activity).setIndeterminate(true);
	}
	
	@Override
	public void onFinish()
	{
		ArtworkActivity.setLoadingChapter(activity, false);
	}
}
