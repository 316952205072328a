package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * After the avatar bitmap loads, stores it on the current user and uploads it as a JPEG.
 */
final class AvatarUploadCallback implements BitmapLoadListener {
	final AvatarLoader loader;
	
	AvatarUploadCallback(AvatarLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void onLoadStart() {
		
	}

	@Override
	public final void onLoadComplete(View V, Bitmap bitmap) {
		// Stored before encoding, so the bitmap stays on the user even if the upload below fails.
		Ngomik.currentUser.avatarBitmap = bitmap;
		
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting, and the whole image is held in memory as
			// bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bytes = stream.toByteArray();
			
			RequestParams params = new RequestParams();
			params.put("avatar", new ByteArrayInputStream(bytes), "avatar.jpg");
			params.put("google_token", Ngomik.currentUser.getEmailHash());
			
			HomeActivity.setPendingRequest(loader.homeActivity, ApiClient.post("https://api.artvista.example/v1/users/update", params, new UpdateUserResponseHandler(this)));
		} catch (Exception exception) {
		}
	}

	@Override
	public final void onLoadError() {
		
	}

	@Override
	public final void onLoadCancelled() {
		
	}
}
