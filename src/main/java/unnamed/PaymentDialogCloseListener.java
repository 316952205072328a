/*
 * Dialog button handler that hides the payment activity's progress indicator whichever button is
 * clicked. Exceptions from hideProgress are caught and discarded.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogCloseListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogCloseListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
