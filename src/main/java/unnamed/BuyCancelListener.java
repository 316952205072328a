/*
 * Negative-button handler for the purchase confirmation dialog; its click does no work, so
 * pressing the button only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class BuyCancelListener implements DialogInterface.OnClickListener {

	BuyCancelListener(BuyClickListener buyClick) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
