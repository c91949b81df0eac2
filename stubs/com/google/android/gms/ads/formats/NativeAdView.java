// Stand-in for Google Mobile Ads' formats NativeAdView (not served): the view a native ad is bound to.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view binds the ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
