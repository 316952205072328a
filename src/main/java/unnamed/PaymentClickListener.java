/*
 * View click listener whose constructor and onClick are both empty, so a click runs no code.
 */
package unnamed;

import android.view.View;

import com.talvelix.activity.PaymentActivity;

public final class PaymentClickListener implements View.OnClickListener {

	public PaymentClickListener(PaymentActivity paymentActivity) {

	}

	@Override
	public final void onClick(View sender) {
	}

}
