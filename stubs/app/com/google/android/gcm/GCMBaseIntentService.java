// Stand-in for the GCM client library's GCMBaseIntentService: dispatches GCM's intents as the library does; no GCM server sends any.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	// Hands GCM's registration replies and pushes to the callbacks, as the library does.
	@Override
	protected void onHandleIntent(Intent intent) {
		// In this stub a reply with an error extra calls nothing, and deleted-messages notices go
		// to onMessage; the library calls onError or onDeletedMessages for these.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			if (intent.getStringExtra("registration_id") != null)
				onRegistered(this, intent.getStringExtra("registration_id"));
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this, GCMRegistrar.getRegistrationId(this));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
