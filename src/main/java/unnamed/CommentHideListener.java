/*
 * End listener for the comment progress view's slide-out, set up by CommentPostHandler.onFinish.
 * When the animation ends it sets the progress view to GONE, but only while the comment dialog is
 * still showing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class CommentHideListener implements Animation.AnimationListener 
{
	private CommentPostHandler owner;

	CommentHideListener(CommentPostHandler owner) {
		this.owner = owner;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if( ArtworkActivity.getCommentDialog(owner.activity).isShowing() )
		ArtworkActivity.getCommentProgressView(owner.activity).setVisibility(View.GONE);
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationStart(Animation animation)
	{		
	}
}
