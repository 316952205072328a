/*
 * Dialog confirm handler that starts an XL airtime purchase. It loads the payment manager with the
 * formatted phone number and the denomination, gives it a new AirtimeRequest, sets the shared
 * AirtimeConfig operator and product code, and sends the request.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class XlAirtimeConfirmListener implements DialogInterface.OnClickListener {

	
	private PaymentActivity activity;
	private String phoneNumber;
	private String denomination;

	public XlAirtimeConfirmListener(PaymentActivity paymentActivity, String phone, String nominal) {
		activity = paymentActivity;
		phoneNumber = phone;
		denomination = nominal;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PaymentManager paymentManager = PaymentActivity.getPaymentManager(activity);
		paymentManager.phoneNumber = paymentManager.formatPhoneNumber(phoneNumber);
		paymentManager.denomination = denomination;
		// The AirtimeConfig fields are static and are also written by the upoint handler, so each
		// click overwrites them.
		paymentManager.airtimeRequest = new AirtimeRequest(paymentManager, (byte) 0);
		// Select the airtime product before sending the request
		AirtimeConfig.operator = "XL";
		AirtimeConfig.productCode = "xl_airtime";
		paymentManager.airtimeRequest.send();
	}

}
