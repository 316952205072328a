/*
 * Dialog button handler that only hides the payment activity's progress indicator on any click.
 * Exceptions from hideProgress are caught, so none reach the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogExitListener implements DialogInterface.OnClickListener {
	
	private PaymentActivity activity;	
	
	public PaymentDialogExitListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}
}
