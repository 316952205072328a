package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Only hides progress. No request is sent, and hideProgress errors are swallowed.
 */
public final class PaymentDialogAbortListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogAbortListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
