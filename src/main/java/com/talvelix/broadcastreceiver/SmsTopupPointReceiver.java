/*
 * Base receiver for incoming SMS: it joins the parts sent from the operator number and passes the
 * text to one of three subclass callbacks.
 */
package com.talvelix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads the operator's reply to a pulsa top-up SMS. Only messages from getSenderNumber() count:
 * a text saying "gagal" (failed) asks for a retry, one asking for "konfirmasi" asks the user to
 * confirm, and any other text is the point voucher itself.
 */
public abstract class SmsTopupPointReceiver extends BroadcastReceiver {

	public abstract String getSenderNumber();

	public abstract void handleSms(String sms);

	public abstract void showConfirmPurchase();

	public abstract void showRetryDialog();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A long reply comes in several parts
		String sms = "";
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			// Parts from any other sender are dropped, so an unrelated SMS ends at the empty check
			// below.
			if (message != null && getSenderNumber().equals(message.getOriginatingAddress())) {
				sms += message.getMessageBody();
			}
		}

		if (sms.isEmpty()) {
			return;
		}

		String text = sms.toLowerCase();
		// Checked before konfirmasi, so a text with both words asks for a retry; matching ignores
		// case, but handleSms gets the original case.
		if (text.contains("gagal")) {
			showRetryDialog();
		} else if (text.contains("konfirmasi")) {
			showConfirmPurchase();
		} else {
			handleSms(sms.trim());
		}
	}
}
