/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new token is saved in private
 * preferences, logged, and followed by a subscription to the "global" topic. Each received message
 * is logged and counted through the analytics tracker. A notification payload is broadcast inside
 * the app only while the app is in the foreground. A data payload is parsed as JSON into a
 * HomeActivity intent and shown through NotificationHelper, with an image when one is given. The
 * tracker comes from the application in onCreate, so sendEvent depends on onCreate having run
 * first.
 */
package com.valbebex.youtubetvandremotecontrol.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTrackerId;
import unnamed.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * This field is replaced by a new helper each time a notification is shown.
     */
    private NotificationHelper notificationHelper;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        tracker = ((YouTvApp) getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // The token is saved before the topic subscription, so the stored value is already current
        // when the subscription starts.
        storeRegistrationId(s);
        sendRegistrationToServer(s);

        FirebaseMessaging.getInstance().subscribeToTopic("global");
    }

    private void sendRegistrationToServer(final String token) {
        // This logs only that a token arrived, never the token value itself.
        Log.e(TAG, "sendRegistrationToServer: token received");
    }


    private void storeRegistrationId(String regId) {

        final String REG_ID = "regId";
        SharedPreferences prefs = getApplicationContext().
                getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID, regId);
        // commit writes synchronously, so the id is on disk before onNewToken goes on. Its boolean
        // result is ignored.
        editor.commit();

    }

    /**
     * This method is called when message received to this application
     * @param remoteMessage received message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // The "Received" event is sent for every delivered message, before either payload is
        // inspected.
        sendEvent("FCM", "Received");

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());

            broadcastPushNotification((remoteMessage.getNotification().getBody()));
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The JSONObject is built from the data map's string form. Any exception from
                // parsing or from handlePushData is logged and swallowed, so the callback always
                // returns normally.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());

                handlePushData(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void broadcastPushNotification(String message) {

        /*is foreground*/
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message

            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            // A local broadcast with action "pushNotification" and a "message" extra stays inside
            // this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notifcation sound
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.playNotificationSound();
        }
    }

    /**
     * This method is to handle the push notification data
     *
     * @param push JSONObject
     *
     */
    private void handlePushData(JSONObject push) {
        Log.e(TAG, "push json: " + push.toString());

        try {
            // Every key read here is required. A missing key makes getString, getBoolean or
            // getJSONObject throw JSONException, which skips the notification and is logged below.
            // The is_background value is only logged.
            JSONObject data = push.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + isBackground);
            Log.e(TAG, "payload: " + payload.toString());
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);

            // HomeActivity receives the message plus the payload's page and url values as extras.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("page", payload.getString("page"));
            intent.putExtra("url", payload.getString("url"));

            // TextUtils.isEmpty is true for null or a zero-length string, so only a non-empty
            // image value takes the image path.
            if (TextUtils.isEmpty(imageUrl)) {
                showNotification(getApplicationContext(), title, message, timestamp, intent, payload.getString("page"));
            }else {
                // image is present, show notification with image
                showImageNotification(getApplicationContext(), title, message, timestamp, intent, imageUrl, payload.getString("page"));
            }
        }catch (JSONException ex) {
            Log.e(TAG, "Json Exception: " + ex.getMessage());
        }catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent

                                  , String pageTitle
                                  ) {
        notificationHelper = new NotificationHelper(context);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK clears the
        // existing task so that HomeActivity becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationHelper.showNotification(title, message, timeStamp, intent, pageTitle);

        // "Notification Shown" is sent only after the helper call returns without throwing.
        sendEvent("FCM", "Notification Shown");
    }

    /**
     * Showing notification with text and image
     */
    private void showImageNotification(Context context, String title, String message, String timeStamp, Intent intent

                                       , String imageUrl,

                                       String pageTitle) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This is the overload that also takes the image URL.
        notificationHelper.showNotification(title, message, timeStamp, intent

                , imageUrl,

                pageTitle);

        sendEvent("FCM", "Notification Shown");

    }

    public void sendEvent(String category, String action) {
        // Every event from this service uses the category "FCM" with the action "Received" or
        // "Notification Shown".
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
