/*
 * Cancel listener that finishes the given launcher activity when the dialog is cancelled, as
 * OfflineArtworkCallback does for its dialog without buttons.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.LauncherActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	private LauncherActivity activity;	
	
	public FinishOnCancelListener(LauncherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
