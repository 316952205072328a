/*
 * Image-load listener that acts once the avatar image has loaded. It stores the bitmap on the
 * current user, re-encodes it as JPEG and posts it, together with the user's Google token, to the
 * user-update endpoint. The request handle is kept on the home activity through setPendingRequest,
 * and the reply goes to UpdateUserResponseHandler. The start, failure and cancel callbacks do
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

final class AvatarUploadCallback implements ImageLoadingListener {
	final AvatarLoader loader;
	
	AvatarUploadCallback(AvatarLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		Ngomik.currentUser.avatarBitmap = bitmap;
		
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting, so the upload is a full-quality re-encode
			// of the displayed bitmap, not the original download.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bytes = stream.toByteArray();
			
			RequestParams params = new RequestParams();
			params.put("avatar", new ByteArrayInputStream(bytes), "avatar.jpg");
			params.put("google_token", Ngomik.currentUser.getGoogleToken());
			
			HomeActivity.setPendingRequest(loader.homeActivity, ApiClient.post("https://api.gallery.example/v1/users/update", params, new UpdateUserResponseHandler(this)));
		} catch (Exception exception) {
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		
	}
}
