/*
 * Dialog button handler that hides the payment activity's progress indicator on any click. Any
 * exception from hideProgress is caught and discarded.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogOkListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogOkListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
