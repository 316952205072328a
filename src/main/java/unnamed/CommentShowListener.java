/*
 * Start listener for the slide-in animation of the comment progress view, set up by
 * CommentPostHandler.onStart. As the animation starts it makes the view visible, but only while
 * the comment dialog is showing. End and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class CommentShowListener implements Animation.AnimationListener 
{
	private CommentPostHandler owner;

	CommentShowListener(CommentPostHandler owner) 
	{
		this.owner = owner;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		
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
		if( ArtworkActivity.getCommentDialog(owner.activity).isShowing() )
		ArtworkActivity.getCommentProgressView(owner.activity).setVisibility(View.VISIBLE);
	}
}
