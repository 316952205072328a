/*
 * Dialog confirm handler that starts an airtime purchase. It loads the payment manager with the
 * formatted phone number and the denomination, gives it a new AirtimeRequest, sets the shared
 * AirtimeConfig operator and product code to the upoint product, and sends the request.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class UpointAirtimeConfirmListener implements DialogInterface.OnClickListener {

	
	private PaymentActivity activity;
	private String phoneNumber;
	private String denomination;

	public UpointAirtimeConfirmListener(PaymentActivity activity, String phone, String nominal) {
		this.activity = activity;
		this.phoneNumber = phone;
		this.denomination = nominal;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PaymentManager paymentManager = PaymentActivity.getPaymentManager(this.activity);
		paymentManager.phoneNumber = paymentManager.formatPhoneNumber(this.phoneNumber);
		paymentManager.denomination = this.denomination;
		// Each click replaces any earlier request on the manager with a fresh one built from the
		// values just set.
		paymentManager.airtimeRequest = new AirtimeRequest(paymentManager, (byte) 0);
		// Select the airtime product before sending the request
		AirtimeConfig.operator = "Airtime";
		AirtimeConfig.productCode = "upoint";
		paymentManager.airtimeRequest.send();
	}

}
