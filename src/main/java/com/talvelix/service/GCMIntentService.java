/*
 * Turns push messages into system notifications for signed-in, non-guest users, and reports
 * registration changes to the app's server through ServerRegistrar. The registration callbacks
 * forward the device's registration id. onMessage reads the "type", "title" and "message" extras
 * and takes a notification number from a counter kept in Ngomik.appSettings preferences. The
 * branch for the type then builds the tap target, and a notification is posted only when that
 * branch sets both createNotification and a PendingIntent. All access to the signed-in user and
 * the settings goes through the static Ngomik.currentUser and Ngomik.appSettings.
 */
package com.talvelix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.json.JSONObject;

import unnamed.ServerRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected final void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
        
        // The id is sent to the server only when a non-guest user is signed in; otherwise it is
        // only logged.
        if (Ngomik.currentUser != null && !Ngomik.currentUser.isGuest())
            ServerRegistrar.register(context, registrationId);
	}

	@Override
	protected final void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
        
        // Unregistering is forwarded whatever the user state, unlike registration.
        ServerRegistrar.unregister(context, registrationId);
	}

	@Override
	protected final void onMessage(Context context, Intent pushIntent) {        
		Log.i(TAG, "Received message");

        // Extras are read before the user check, so messages are parsed even when they end up
        // ignored.
        String type = pushIntent.getExtras().getString("type");
        // A missing title becomes "", which the empty check below then replaces with the app name.
        String title = pushIntent.getExtras().getString("title", "");
        String message = pushIntent.getExtras().getString("message");
        
        // Returning here leaves the notification counter untouched.
        if (Ngomik.currentUser == null || Ngomik.currentUser.isGuest())
            return;
        
        if (Ngomik.appSettings == null)
            return;
        
        // The counter is bumped for every message that passes the checks, even one that ends up
        // showing nothing. For example, stored 4 gives id 5 and stores 5, so a new notification
        // does not replace an earlier one.
        int notificationId = Ngomik.appSettings.preferences.getInt("notification_count", 0) + 1;
        SharedPreferences.Editor editor = Ngomik.appSettings.preferences.edit();
        editor.putInt("notification_count", notificationId);
        editor.commit();
        
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        if (title == null || title.isEmpty())
            title = context.getString(R.string.app_name);
        
        boolean createNotification = false;
        PendingIntent contentIntent = null;
        
        // A null, empty or unrecognised type leaves createNotification false, so nothing is shown.
        if (type != null && !type.isEmpty()) {
            // The "links" payload is a JSON object whose "message" becomes the text and whose
            // "url" is opened with ACTION_VIEW on tap. Bad JSON or a missing key is swallowed and
            // no notification is posted.
            if (type.equals("links")) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(message);
                } catch (Exception ex) {
                    jsonObj = null;
                }
                
                if (jsonObj != null) {
                    try {
                        message = jsonObj.getString("message");
                        String targetUrl = jsonObj.getString("url");

                        Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(targetIntent);
                        
                        // FLAG_CANCEL_CURRENT drops any matching pending intent the system already
                        // holds, so the tap uses this message's URL.
                        contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                        createNotification = true;
                    } catch (Exception ex) {
                    }
                }
            } else if (type.equals("clinks")) {
                // "clinks" is handled exactly like "links", except that it shows the message icon
                // instead of the launcher icon.
                icon = R.drawable.ic_action_message_light;
                
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(message);
                } catch (Exception ex) {
                    jsonObj = null;
                }
                
                if (jsonObj != null) {
                    try {
                        message = jsonObj.getString("message");
                        String targetUrl = jsonObj.getString("url");

                        Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(targetIntent);
                        
                        contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                        createNotification = true;
                    } catch (Exception ex) {
                    }
                }
            } else if (type.equals("artwork")) {
                Artwork artwork = new Artwork();
                
                // A parse failure is swallowed, leaving the Artwork with whatever defaults its
                // constructor gives.
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    artwork.parseJson(jsonObj);
                } catch (Exception ex) {
                }
                
                // Artwork already announced is not announced again.
                if (!Ngomik.appSettings.isArtworkNotified(artwork.artworkId)) {
                    // The app-name title set above means none was sent, so artwork pushes get a
                    // fixed heading instead.
                    if (title.equals(context.getString(R.string.app_name)))
                        title = "Featured Artwork";
                    
                    if (Ngomik.appSettings.isLoggedIn() && (title.toLowerCase().contains("subscribe") || title.toLowerCase().contains("langganan")) || Ngomik.appSettings.isLoggedIn()) {
                        message = artwork.title;
                        
                        Intent targetIntent = new Intent(context, ArtworkActivity.class);
                        targetIntent.putExtra("artwork_data", artwork);
                        targetIntent.putExtra("is_invoked_from_notification", true);
                        // A time-based action makes each intent distinct, so FLAG_UPDATE_CURRENT
                        // below does not overwrite the artwork extras of an earlier artwork
                        // notification's pending intent.
                        targetIntent.setAction(Long.toString(System.currentTimeMillis()));
                        
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(targetIntent);

                        contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                        // The artwork is recorded only once a notification is built, so one
                        // skipped earlier can still be announced later.
                        Ngomik.appSettings.markArtworkNotified(artwork.artworkId);
                        createNotification = true;
                    }
                }
            } else if (type.equals("broadcast")) {
                // For broadcasts the pushed text is shown as-is, and tapping opens HomeActivity.
                Intent targetIntent = new Intent(context, HomeActivity.class);
                
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(targetIntent);

                contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                createNotification = true;
            }
        }
        
        // Both checks matter: the link branches can leave contentIntent null after a parse
        // failure.
        if (createNotification && contentIntent != null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon);
            // The ticker repeats the body text.
            NotificationCompat.Builder contentBuilder = notificationBuilder.setContentTitle(title).setContentText(message).setTicker(message);
            contentBuilder.setWhen(when);
            contentBuilder.setContentIntent(contentIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Flags and defaults are OR-ed in after build, so they add to whatever the builder set
            // rather than replacing it.
            Notification notification = contentBuilder.build();

            // Make the notification disappear when it's tapped
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Use the default notification sound and vibration
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Show the notification
            mNotificationManager.notify(notificationId, notification);
        }
	}

	@Override
	public final void onError(Context context, String errorId) {
		// Errors are only logged; nothing is retried or shown to the user.
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class's result decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}
    
    @Override
    protected final void onDeletedMessages(Context context, int total) {
        // The count of deleted messages is not used.
        Log.i(TAG, "Received deleted messages notification");
    }
}
