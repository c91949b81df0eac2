// Stand-in for Firebase Remote Config (not served): no config server is reachable, so the values
// are the defaults read from the defaults XML, and a fetch completes with nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are dropped here; the real call keeps them for getInfo.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads a defaults XML: defaultsMap / entry / key, value. */
    public void setDefaults(int xmlResId) {
        // Entries from earlier calls stay; the real setDefaults replaces the whole default set.
        String key = null;
        try (XmlResourceParser parser = YouTvApp.getInstance().getResources().getXml(xmlResId)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) key = parser.nextText();
                else if ("value".equals(parser.getName()) && key != null) values.put(key, parser.nextText());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad remote config defaults " + xmlResId, e);
        }
    }

    /** The value for key, or "" when there is none. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The value for key as a number, or 0 when there is none or it is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Fetch, with values cached for cacheSeconds: there is no server, so nothing new arrives. */
    public Task<Void> fetch(long cacheSeconds) {
        return Tasks.forResult(null);
    }

    /** Activates the last fetched values: true if any were new, which never happens. */
    public boolean activateFetched() {
        return false;
    }
}
