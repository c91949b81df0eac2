package com.valbebex.youtubetvandremotecontrol;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import unnamed.AnalyticsTrackerId;
import unnamed.AppComponent;
import unnamed.AppComponentFactory;
import unnamed.AppRepository;
import unnamed.BitmapLruCache;
import unnamed.MultiDexHelper;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigSettings;
import unnamed.RemoteConfigSettingsBuilder;

/**
 * Android Application Class. Used for accessing singletons.
 */
public class YouTvApp extends Application {

    // region Fields

    public static int launchCount;
    public static AppComponent appComponent;
    private static YouTvApp instance;
    public HashMap<AnalyticsTrackerId, Tracker> trackers = new HashMap<>();
    AppRepository appRepository;
    private RemoteConfig remoteConfig;

    /**
     * Gets the {@link Tracker} for the given id, creating it on first use.
     *
     * @return tracker
     */
    public synchronized Tracker getTracker(AnalyticsTrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;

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
        // Set first so getInstance returns this application from here on. Before onCreate it
        // returns null.
        instance = this;

        appComponent = getComponent();
        // The cache size is derived from the application context.
        appRepository = new AppRepository(appComponent, new BitmapLruCache(BitmapLruCache.getCacheSize(getApplicationContext())));

        remoteConfig = RemoteConfig.getInstance();

        // Configure Remote Config
        RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettingsBuilder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);


    }

    /**
     * MultiDex is installed before onCreate so classes in secondary dex files can load once
     * startup code runs.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDexHelper.install(this);
    }

    // endregion

    // region Properties

    public static YouTvApp getInstance() {
        return instance;
    }

    // endregion

    // region AppComponent

    public AppComponent getComponent() {
        // Built lazily and kept in a static field, so every caller shares one component.
        if (appComponent == null)
            appComponent = AppComponentFactory.create(this);
        return appComponent;
    }

    // region Data
    public AppRepository getAppRepository() {
        return appRepository;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
    // endregion
}
