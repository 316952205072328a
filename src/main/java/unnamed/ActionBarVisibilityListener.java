package unnamed;

import android.view.View;

import com.talvelix.activity.ArtworkActivity;

/**
 * Keeps the action bar in step with the system UI: shown while the fullscreen flag is clear,
 * hidden while it is set.
 */
public final class ActionBarVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
	private ArtworkActivity activity;
	
	public ActionBarVisibilityListener(ArtworkActivity activity) 
	{
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		// Only the fullscreen flag is tested; other visibility bits do not affect the action bar.
		if( (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 )
		{
		      // The system bars are visible: show the action bar.
		      activity.getActionBar().show();
		}
		else
		{
		      // The system bars are hidden: hide the action bar.
		      activity.getActionBar().hide();
		}
	}
}
