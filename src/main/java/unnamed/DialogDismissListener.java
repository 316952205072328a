/*
 * Dialog button handler that dismisses the dialog on any button press; the activity argument is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.HomeActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
	public DialogDismissListener(HomeActivity activity) { }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
