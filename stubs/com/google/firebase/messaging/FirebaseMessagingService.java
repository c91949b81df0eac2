// Stand-in for Firebase Messaging's FirebaseMessagingService (not served): a plain service whose
// token and message callbacks are never fed by a push server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** A new registration token. */
    public void onNewToken(String token) {
    }

    /** A received message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
