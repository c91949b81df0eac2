// Stand-in for Crashlytics (crash reporting, not served): a kit that reports nothing.
package com.crashlytics.android;

import unnamed.KitInterface;

public class Crashlytics implements KitInterface {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
