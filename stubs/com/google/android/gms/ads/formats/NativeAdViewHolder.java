// Stand-in for Google Mobile Ads' formats NativeAdViewHolder (not served): the holders registered
// per view (zzblg) that an ad is bound to.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {
    public static final Map<View, NativeAdViewHolder> zzblg = new WeakHashMap<>();

    public void setNativeAd(NativeAd nativeAd) {
    }
}
