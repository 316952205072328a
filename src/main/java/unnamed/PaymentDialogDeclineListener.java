package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * The OK button only hides progress. Any exception from hideProgress is swallowed here.
 */
public final class PaymentDialogDeclineListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;	
	
	public PaymentDialogDeclineListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try { this.activity.hideProgress(); } catch (Exception e) { }
	}

}
