// Stand-in for Google Mobile Ads' mediation UnifiedNativeAdMapper (not served): see NativeAdMapper.
package com.google.android.gms.ads.mediation;

public abstract class UnifiedNativeAdMapper extends NativeAdMapper {
}
