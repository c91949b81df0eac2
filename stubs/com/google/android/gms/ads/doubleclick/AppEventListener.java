// Stand-in for Google Mobile Ads' doubleclick AppEventListener (not served): hears app events.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
