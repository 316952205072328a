/*
 * Cancel listener whose constructor and onCancel are both empty, so cancelling its dialog runs no
 * code here.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class PaymentCancelListener implements DialogInterface.OnCancelListener {

	public PaymentCancelListener(PaymentActivity paymentActivity) {

	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
