/*
 * Reports the outcome of sending an SMS as a toast, read from the broadcast's result code. It
 * shows either a sent message or a failure prefix plus the reason for four SmsManager error codes,
 * and any other code shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.talvelix.R;
import com.talvelix.activity.PaymentActivity;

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
		// Built before the switch, even for RESULT_OK. For radio off, for example, the toast is
		// the failure text, then ". ", then the radio-off text.
		String failurePrefix = this.activity.getString(R.string.sms_sending_failure) + ". ";
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			sent = 1;
			Toast.makeText(this.activity, this.activity.getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_radio_off),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_generic_failure), Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_null_pdu),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(this.activity, failurePrefix + this.activity.getString(R.string.sms_error_no_service),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Loading is hidden on every outcome except RESULT_OK, unlisted codes included, and after
		// a successful send it stays visible.
		if (sent == 0) {
			try {
				this.activity.hideLoading();
			} catch (Exception e) {
			}
		}
	}
}
