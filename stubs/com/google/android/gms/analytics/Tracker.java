// Stand-in for Google Analytics' Tracker: keeps the screen name and logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit; the real tracker queues it for sending to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(hit);
        if (screenName != null) all.put("&cd", screenName);
        all.put("&tid", String.valueOf(trackingId));
        Log.i("Analytics", all.toString());
    }
}
