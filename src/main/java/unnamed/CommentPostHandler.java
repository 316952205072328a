/*
 * Handles the HTTP response for posting a comment from the artwork activity. onStart and onFinish
 * toggle the activity's posting flag and title-bar spinner and slide a comment progress view in
 * and out. CommentShowListener and CommentHideListener set the view's visibility as those
 * animations start and end. Every change to the progress view happens only while the comment
 * dialog is showing. On success the returned comment is parsed, put at the top of the comment
 * list, and the input box is cleared.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Comment;

import org.json.JSONObject;

public final class CommentPostHandler extends JsonResponseHandler
{
	/**
	 * Package-private so the two animation listeners can reach the activity.
	 */
	final ArtworkActivity activity;
	private EditText commentInput;

	public CommentPostHandler(ArtworkActivity activity, EditText commentInput)
	{
		super();
		this.activity = activity;
		this.commentInput = commentInput;		
	}

	@Override
	public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, throwable, errorResponse);
		try 
		{
			// Any exception raised while reporting the error is swallowed, so a failed report
			// shows nothing further.
			Ngomik.reportError(activity, "Post Comment", errorResponse);
		} 
		catch (Exception e) 
		{	
		}
	}
	
	@Override
	public void onFailure(String responseBody, Throwable error)
	{
		super.onFailure(responseBody, error);
		// Network-level failures show a fixed alert instead of reporting the error response.
		activity.showAlert("Post Comment", "Network failure when post your comment!");
	}
	
	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(e, errorResponse);
		activity.showAlert("Post Comment", "Network failure when post your comment!");
	}
	
    @SuppressWarnings("ResourceType")
	@Override
	public void onSuccess(JSONObject response) 
	{		
		try
		{
			Comment comment = new Comment();
			comment.parseJson(response);
			// Inserted at position 0 so the new comment appears first. The input is cleared only
			// after the insert succeeds, so on a parse error the typed text is kept.
			ArtworkActivity.getCommentAdapter(activity).insert(comment, 0);
			ArtworkActivity.getCommentAdapter(activity).notifyDataSetChanged();
			commentInput.setText("");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() 
	{
		activity.setProgressBarIndeterminateVisibility(true);
		// The posting flag is raised before the animation so it is set even if the animation
		// fails.
		ArtworkActivity.setPostingComment(activity, true);
		try
		{
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
			ArtworkActivity.getCommentProgressView(activity).setAnimation(animation);
			animation.setAnimationListener(new CommentShowListener(this));
			if( ArtworkActivity.getCommentDialog(activity).isShowing() )
			ArtworkActivity.getCommentProgressView(activity).startAnimation(animation);
		}
		catch(Exception e)
		{
			// If the animation cannot be loaded or started, the view is shown directly instead,
			// again only while the dialog is open.
			if( ArtworkActivity.getCommentDialog(activity).isShowing() )
			ArtworkActivity.getCommentProgressView(activity).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onFinish()
	{
		// Runs after success or failure and lowers the posting flag raised in onStart.
		ArtworkActivity.setPostingComment(activity, false);
		activity.setProgressBarIndeterminateVisibility(false);
		try
		{
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
			ArtworkActivity.getCommentProgressView(activity).setAnimation(animation);
			animation.setAnimationListener(new CommentHideListener(this));
			if( ArtworkActivity.getCommentDialog(activity).isShowing() )
			ArtworkActivity.getCommentProgressView(activity).startAnimation(animation);
		}
		catch(Exception e)
		{
			// Fallback when the slide-out cannot run: the view is hidden directly, only while the
			// dialog is open.
			if( ArtworkActivity.getCommentDialog(activity).isShowing() )
			ArtworkActivity.getCommentProgressView(activity).setVisibility(View.GONE);
		}
	}
}
