/*
 * Click handler that closes the artwork activity after sliding the prompt panel out. The slide-out
 * animation's listener hides the panel and calls finish().
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;

public final class CloseActivityClickListener implements View.OnClickListener
{
	/**
	 * Package-private so the animation listener can reach the activity.
	 */
	final ArtworkActivity activity;
	
	public CloseActivityClickListener(ArtworkActivity activity) 
	{
		this.activity = activity;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onClick(View v) 
	{
		try
		{
			Animation animationSlideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
			ArtworkActivity.getPromptPanel(activity).setAnimation(animationSlideOut);
			animationSlideOut.setAnimationListener(new CloseActivityAnimationListener(this));
			ArtworkActivity.getPromptPanel(activity).startAnimation(animationSlideOut);
		}
		catch(Exception ex)
		{
			// If loading or starting the animation throws, for example when the prompt panel is
			// null, the panel is hidden when it exists and the activity finishes at once, so the
			// click still closes it.
			if( ArtworkActivity.getPromptPanel(activity) != null )
			{
				ArtworkActivity.getPromptPanel(activity).setVisibility(View.GONE);
			}
			
			activity.finish();
		}
	}
}
