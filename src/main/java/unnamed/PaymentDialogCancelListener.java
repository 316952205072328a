/*
 * Dialog button handler that hides the payment activity's progress indicator on any click. Any
 * exception from hideProgress is caught and dropped, so the click never throws.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogCancelListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
