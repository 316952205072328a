/*
 * On any click of its dialog button, this handler hides the payment activity's progress indicator.
 * Any exception hideProgress throws is caught and ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentDialogDismissListener implements DialogInterface.OnClickListener {
	
	private PaymentActivity activity;	
	
	public PaymentDialogDismissListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}
}
