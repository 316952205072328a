/*
 * Animation listener that makes the activity's prompt panel visible as soon as the animation it
 * listens to begins; ending or repeating that animation does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

public final class ArtworkShowListener implements Animation.AnimationListener 
{
	private ArtworkActivity activity;

	public ArtworkShowListener(ArtworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		ArtworkActivity.getPromptPanel(activity).setVisibility(View.VISIBLE);
	}
	
}
