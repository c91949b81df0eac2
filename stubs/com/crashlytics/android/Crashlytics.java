// Stand-in for Crashlytics (crash reporting, not served): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
