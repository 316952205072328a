/*
 * Image-loader callback that stores a successfully loaded bitmap as the avatar bitmap of the
 * shared Ngomik.currentUser. Started, cancelled and failed loads leave it untouched.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

public final class AvatarBitmapListener implements ImageLoadingListener 
{
	/**
	 * The activity argument is ignored and no reference to it is kept.
	 */
	public AvatarBitmapListener(HomeActivity activity) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) 
	{
		// Requires Ngomik.currentUser to be set before loading completes, because the bitmap is
		// written straight into it.
		Ngomik.currentUser.avatarBitmap = bitmap;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) 
	{
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		
	}
}
