/*
 * Click handler that does nothing; the activity argument is neither used nor kept.
 */
package unnamed;

import android.view.View;

import com.talvelix.activity.ArtworkActivity;

public final class NoOpClickListener implements View.OnClickListener
{

	public NoOpClickListener(ArtworkActivity activity) 
	{
	}
	
	@Override
	public void onClick(View v) 
	{		
	}
}
