/*
 * Response handler for a comic-detail request started from the launcher. It sets the
 * artwork-loading flag while the request runs. On a reply it builds an Artwork from the JSON and
 * either opens the artwork screen with it or closes the launcher. Each of the three failure
 * callbacks clears the flag and shows a confirm dialog: its retry button calls loadArtwork again
 * with the same comic id, and its close button finishes the launcher. onFinish clears the flag
 * once more and dismisses the progress dialog supplied by the caller.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.LauncherActivity;
import com.talvelix.model.Artwork;

import org.json.JSONObject;

public final class ComicDetailHandler extends JsonResponseHandler {
	private ProgressDialog progressDialog;
	
	final LauncherActivity activity;
	final String comicId;
	
	public ComicDetailHandler(LauncherActivity launcherActivity, String comicId, ProgressDialog progressDialog) {
		super();
		this.activity = launcherActivity;
		this.comicId = comicId;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public final void onStart() {
		LauncherActivity.setArtworkLoading(this.activity, true);
	}
	
    @Override
    public final void onSuccess(JSONObject response) {

    	Artwork comic = new Artwork(response);
    	
    	// A reply with an empty artwork id or an empty title counts as an error. Both fields must
    	// be non-null here, because isEmpty is called on them.
    	boolean hasError = comic.artworkId.isEmpty() || comic.title.isEmpty();
    	
    	// If error close this activity
    	if (hasError) {
    		this.activity.finish();
    	}
    	// If no error show detail comic
    	else {
            Intent intent = new Intent(this.activity, ArtworkActivity.class);
            intent.putExtra("artwork_data", comic);
            this.activity.startActivity(intent);
            // The launcher finishes in both branches, so it never stays open once a reply has been
            // parsed.
            this.activity.finish();
    	}
	}
    
    @Override
    public final void onFailure(int statusCode, Throwable throwable, JSONObject error) {
		super.onFailure(statusCode, throwable, error);
		LauncherActivity.setArtworkLoading(this.activity, false);

    	this.activity.showConfirmDialog("Load Comic Detail", "Error when connecting to server!", "Try Again", "Close", new ComicDetailRetryListener(this), new ComicDetailCloseListener(this) );
    }

    @Override
    public final void onFailure(String response, Throwable throwable) { 
    	super.onFailure(response, throwable);
    	LauncherActivity.setArtworkLoading(this.activity, false);

    	this.activity.showConfirmDialog("Load Comic Detail", "Error when connecting to server!", "Try Again", "Close", new ComicDetailRetryAfterFailureListener(this), new ComicDetailCloseAfterFailureListener(this) );
    }
    
    @Override
    public final void onFailure(Throwable throwable, JSONObject error) { 
    	super.onFailure(throwable, error);
    	LauncherActivity.setArtworkLoading(this.activity, false);

    	this.activity.showConfirmDialog("Load Comic Detail", "Error when connecting to server!", "Try Again", "Close", new ComicDetailRetryAfterErrorListener(this), new ComicDetailCloseAfterErrorListener(this) );
    }
    
    
	@Override
	public final void onFinish() {
		LauncherActivity.setArtworkLoading(this.activity, false);
		this.progressDialog.dismiss();
	}
}
