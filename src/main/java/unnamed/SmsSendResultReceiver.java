package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvelix.R;
import com.talvelix.activity.PaymentActivity;

/**
 * Reports the sent-SMS result with a short toast. It hides loading unless sending succeeded.
 */
public final class SmsSendResultReceiver extends BroadcastReceiver
{
	private PaymentActivity activity;

	public SmsSendResultReceiver(PaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		int sent = 0;
		String failurePrefix = this.activity.getString(R.string.sms_sending_failure) + ". ";
		// -1 is RESULT_OK. Codes 1 to 4 are the SmsManager errors: generic failure, radio off,
		// null PDU and no service.
		switch (getResultCode()) {
		case -1:
			sent = 1;
			Toast.makeText(this.activity, this.activity.getString(R.string.sms_sent), 0).show();
			break;
		case 2:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_radio_off),
					0).show();
			break;
		case 1:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_generic_failure), 0).show();
			break;
		case 3:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_null_pdu),
					0).show();
			break;
		case 4:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_no_service),
					0).show();
			break;
		// Unknown codes show no toast but still hide loading.
		default:
			break;
		}
		// After a successful send, loading stays visible. Only other results end it here.
		if (sent == 0) {
			try {
				this.activity.hideLoading();
			} catch (Exception e) {
			}
		}
	}
}
