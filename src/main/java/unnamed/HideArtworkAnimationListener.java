/*
 * Listener for the slide-out animation started by HideArtworkClickListener. It hides the prompt
 * panel when the animation starts and calls loadArtworkDetail on the activity when it ends,
 * reaching the activity through the owner's package-private field.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvelix.activity.ArtworkActivity;

final class HideArtworkAnimationListener implements Animation.AnimationListener 
{
	private HideArtworkClickListener owner;

	HideArtworkAnimationListener(HideArtworkClickListener owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		owner.activity.loadArtworkDetail();
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onAnimationStart(Animation animation) 
	{
		ArtworkActivity.getPromptPanel(owner.activity).setVisibility(View.GONE);
	}
}
