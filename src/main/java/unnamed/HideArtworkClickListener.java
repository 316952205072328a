/*
 * Click handler that slides the prompt panel out and then loads the artwork detail;
 * HideArtworkAnimationListener loads the detail when the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;

public final class HideArtworkClickListener implements View.OnClickListener
{
	/**
	 * Package-private so the animation listener can reach the activity.
	 */
	final ArtworkActivity activity;
	
	public HideArtworkClickListener(ArtworkActivity activity) 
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
			animationSlideOut.setAnimationListener(new HideArtworkAnimationListener(this));
			ArtworkActivity.getPromptPanel(activity).startAnimation(animationSlideOut);
		}
		catch(Exception ex)
		{
			// If loading or starting the animation throws, the panel is hidden when present and
			// the detail is loaded at once, so the click still proceeds.
			if( ArtworkActivity.getPromptPanel(activity) != null )
			{
				ArtworkActivity.getPromptPanel(activity).setVisibility(View.GONE);
			}
			
			activity.loadArtworkDetail();
		}
	}
}
