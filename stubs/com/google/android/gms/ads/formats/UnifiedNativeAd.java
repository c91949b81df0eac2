// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served): a unified native ad's assets.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract Image getIcon();
    public abstract String getCallToAction();
    public abstract String getAdvertiser();
    public abstract Double getStarRating();
    public abstract String getStore();
    public abstract String getPrice();
    /** The media view. */
    public abstract Object zzic();
}
