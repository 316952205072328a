package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

/**
 * Stores a loaded avatar bitmap on the current user. Start, cancel and failure are ignored.
 */
public final class AvatarBitmapListener implements BitmapLoadListener 
{
	public AvatarBitmapListener(HomeActivity activity) {
		
	}
	@Override
	public void onBitmapLoaded(View imageView, Bitmap bitmap) 
	{
		// currentUser must be non-null when the bitmap arrives.
		Ngomik.currentUser.avatarBitmap = bitmap;
	}

	@Override
	public void onStart() 
	{
		
	}

	@Override
	public void onCancel() 
	{
		
	}

	@Override
	public void onFailed() 
	{
		
	}
}
