package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

/**
 * Hides the cover image when the animation starts. End and repeat do nothing.
 */
public final class HideOverlayAnimationListener implements Animation.AnimationListener 
{
	private ArtworkActivity activity;

	public HideOverlayAnimationListener(ArtworkActivity activity) 
	{
		this.activity = activity;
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
		// Skipped when there is no cover image.
		if( ArtworkActivity.getCoverImage(activity) != null )
		ArtworkActivity.getCoverImage(activity).setVisibility(View.GONE);
	}
}
