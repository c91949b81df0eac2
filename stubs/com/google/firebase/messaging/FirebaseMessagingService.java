// Stand-in for Firebase Messaging's FirebaseMessagingService (not served): a plain service whose
// token and message callbacks (obfuscated names as the app overrides them) are never fed by a
// push server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.afe;

public class FirebaseMessagingService extends Service {
    /** A new registration token. */
    public void a(String token) {
    }

    /** A received message. */
    public void a(afe message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
