// Stand-in for Google Mobile Ads' formats UnifiedNativeAdView (not served): the view a unified
// native ad is bound to.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view binds the ad.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
