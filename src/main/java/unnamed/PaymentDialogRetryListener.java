/*
 * Despite its name, this dialog button handler only hides the payment activity's progress
 * indicator on any click. Exceptions from hideProgress are swallowed.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogRetryListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogRetryListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
