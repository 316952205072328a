package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talvelix.activity.HomeActivity;

/**
 * Dialog button that opens this app's store page with whichever app handles ACTION_VIEW.
 */
public final class RateUsClickListener implements DialogInterface.OnClickListener {

	private HomeActivity activity;

	public RateUsClickListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri url = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, url);
		activity.startActivity(storeIntent);
	}
}
