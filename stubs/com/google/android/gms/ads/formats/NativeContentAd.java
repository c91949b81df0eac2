// Stand-in for Google Mobile Ads' NativeContentAd (not served): a content ad's assets.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();
    public abstract CharSequence getBody();
    public abstract Image getLogo();
    public abstract CharSequence getCallToAction();
    public abstract CharSequence getAdvertiser();
}
