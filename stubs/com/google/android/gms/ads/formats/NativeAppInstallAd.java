// Stand-in for Google Mobile Ads' NativeAppInstallAd (not served): an app install ad's assets.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();
    public abstract CharSequence getBody();
    public abstract Image getIcon();
    public abstract CharSequence getCallToAction();
    public abstract Double getStarRating();
    public abstract CharSequence getStore();
    public abstract CharSequence getPrice();
}
