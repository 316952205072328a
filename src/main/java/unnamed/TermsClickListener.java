/*
 * Dialog button handler that reads the terms URL from the app's string resources and opens it with
 * an ACTION_VIEW intent. Android then resolves the intent to an app able to display that URL.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talvelix.R;
import com.talvelix.activity.HomeActivity;

public final class TermsClickListener implements DialogInterface.OnClickListener {
	
	private HomeActivity activity;
	
	public TermsClickListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri url = Uri.parse(activity.getString(R.string.terms_url));
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
		activity.startActivity(browserIntent);
	}

}
