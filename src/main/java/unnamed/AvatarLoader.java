/*
 * Runnable that shows the image at the stored URL in the navigation drawer's avatar view, and
 * hands the loaded result to AvatarUploadCallback. It loads nothing when that view is null or the
 * URL is empty.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvelix.activity.HomeActivity;

public final class AvatarLoader implements Runnable {

	private String imageUrl;
	
	final HomeActivity homeActivity;
	
	public AvatarLoader(HomeActivity homeActivity, String imageUrl) {
		this.homeActivity = homeActivity;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		if (HomeActivity.getNavigationDrawer(homeActivity).avatarView != null)
			if (!imageUrl.isEmpty())
				ImageLoader.getInstance().displayImage(imageUrl, HomeActivity.getNavigationDrawer(homeActivity).avatarView, new AvatarUploadCallback(this));
	}
}
