/*
 * Confirm button for a voucher topup. It replaces the activity's PaymentManager topupRequest with
 * a new one, sets the static TopupConfig operator and product code, stores the voucher code and
 * then sends.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class XlTopupConfirmListener implements DialogInterface.OnClickListener {
    private PaymentActivity activity;
    private String voucherCode;

    public XlTopupConfirmListener(PaymentActivity activity, String voucherCode)
    {
	    this.activity = activity;
	    this.voucherCode = voucherCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	PaymentManager paymentManager = PaymentActivity.getPaymentManager(this.activity);
    	paymentManager.topupRequest = new TopupRequest(paymentManager, (byte) 0);
    	TopupConfig.operator = "XL";
    	TopupConfig.productCode = "xl_hrn";
    	paymentManager.topupCode = new String(this.voucherCode);
    	// send runs last, after the new request, the shared config and the code are all set.
    	paymentManager.topupRequest.send();
    }
}
