/*
 * Dialog confirm handler that redeems the stored voucher code through the payment activity's
 * payment manager, passing "smartfren" as the voucher type. The button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class SmartfrenConfirmListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;
	private String voucherCode;
	
	public SmartfrenConfirmListener(PaymentActivity activity, String voucherCode) {
		this.activity = activity;
		this.voucherCode = voucherCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PaymentActivity.getPaymentManager(activity).redeemVoucher("smartfren", voucherCode); 
	}
}
