/*
 * Turns a voucher redemption result into a UI action. The status and each output line are logged,
 * and the line at index 1 is taken as the response code. SUCCESS with code OK posts
 * VoucherSuccessRunnable to the UI thread. SUCCESS with any other code posts
 * VoucherInvalidCodeRunnable, and any other status posts VoucherFailedRunnable.
 */
package unnamed;

import com.talvelix.activity.PaymentActivity;

import java.util.ArrayList;

public final class VoucherResultCallback implements VoucherResultListener {

	final PaymentActivity activity;
	
	public VoucherResultCallback(PaymentActivity paymentActivity) {
		this.activity = paymentActivity;
	}

	@Override
	public final void onResult(String status, ArrayList<String> outputData){
		String message = "";
		String responseCode = "";
		
		PaymentActivity.log("onReturn: " + status);
		if (outputData != null) {
			message = status + "\n\n";
			int n = outputData.size();
			for (int i = 0; i < n; ++i) {
				String data = outputData.get(i);				
				// With a null list or fewer than two lines, responseCode stays empty, so a SUCCESS
				// status goes to VoucherInvalidCodeRunnable.
				if (i == 1) {
					responseCode = data;
				}
				
				message += data + "\n";
				PaymentActivity.log(String.format("[%d] %s", i, data));
			}
		}
		
        if (status.equals("SUCCESS")) {
        	// The comparison ignores case, so "ok" in the second line also counts as OK.
        	if (responseCode.toUpperCase().equals("OK")) {
        		activity.runOnUiThread(new VoucherSuccessRunnable(this));
        	}
        	else {
        		activity.runOnUiThread(new VoucherInvalidCodeRunnable(this));
        	}
        }
        else {
        	activity.runOnUiThread(new VoucherFailedRunnable(this));
        }
	}
}
