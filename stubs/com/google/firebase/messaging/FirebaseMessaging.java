// Stand-in for Firebase Messaging's topic subscriptions (not served): keeps the
// topics subscribed to, there is no push server.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to a topic. */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
