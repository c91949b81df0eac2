/*
 * Holds process-wide objects for the app: the static instance set in onCreate, one shared Volley
 * RequestQueue with an ImageLoader backed by a sized LRU bitmap cache, Firebase Remote Config
 * loaded with XML defaults, and one Analytics Tracker per AnalyticsTrackerId, made on first
 * request. MultiDex is installed in attachBaseContext, before onCreate builds any of these.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import unnamed.AnalyticsTrackerId;
import unnamed.BitmapLruCache;
import unnamed.RequestQueueFactory;

/**
 * Android Application Class. Used for accessing singletons.
 */
public class YouTvApp extends Application {

    // region Fields

    public static int launchCount;
    public static RequestQueue requestQueue;
    private static YouTvApp instance;
    /**
     * Caches trackers by id; getTracker is synchronized, so concurrent first calls still make one
     * tracker per id.
     */
    public HashMap<AnalyticsTrackerId, Tracker> trackers = new HashMap<>();
    ImageLoader imageLoader;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Gets the {@link Tracker} for the given id, creating it on first use.
     *
     * @return tracker
     */
    public synchronized Tracker getTracker(AnalyticsTrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;

            // APP_TRACKER is built from a property id and GLOBAL_TRACKER from an XML config; any
            // other id falls through to the ecommerce config.
            if (trackerId == AnalyticsTrackerId.APP_TRACKER) {
                tracker = analytics.newTracker("UA-00000000-0");
            } else if (trackerId == AnalyticsTrackerId.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }

    // endregion

    // region Lifecycle
    @Override public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;

        // The static field is still null on first creation, so this call builds the queue.
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(BitmapLruCache.getCacheSize(getApplicationContext())));

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Configure Remote Config
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);
        // These defaults answer reads until fetched values are activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);


    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load before any app code
        // uses them.
        MultiDex.install(this);
    }

    // endregion

    // region Properties

    public static YouTvApp getInstance() {
        return instance;
    }

    // endregion

    // region RequestQueue

    public RequestQueue getRequestQueue() {
        // Built lazily and kept in a static field, so every caller shares one queue.
        if (requestQueue == null)
            requestQueue = RequestQueueFactory.create(this);
        return requestQueue;
    }

    // region Data
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
    // endregion
}
