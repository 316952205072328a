/*
 * Dialog click handler that asks the payment activity's payment manager to pay through the
 * "atm_bca" channel with the stored payment code, whichever button was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class AtmBcaConfirmListener implements DialogInterface.OnClickListener {

	
	private PaymentActivity activity;
	private String paymentCode;
	
	public AtmBcaConfirmListener(PaymentActivity activity, String paymentCode) {
		this.activity = activity;
		this.paymentCode = paymentCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	PaymentActivity.getPaymentManager(activity).pay("atm_bca", paymentCode);

	}

}
